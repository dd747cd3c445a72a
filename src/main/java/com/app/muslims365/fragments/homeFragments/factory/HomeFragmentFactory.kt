/*
 * Builds HomeFragmentViewModel for a ViewModelProvider and passes it the two data-layer helpers
 * held by this factory. A request for any other class throws IllegalArgumentException.
 */
package com.app.muslims365.fragments.homeFragments.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.muslims365.fragments.homeFragments.viewModel.HomeFragmentViewModel
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.DataLayerHelper

class HomeFragmentFactory(private val dataLayerHelper: DataLayerHelper,
    private val assetsSQLiteHelper: AssetsDataLayerHelper)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom lets a request for HomeFragmentViewModel, or for any supertype of it,
        // be served here.
        if (modelClass.isAssignableFrom(HomeFragmentViewModel::class.java))
            return HomeFragmentViewModel(dataLayerHelper,assetsSQLiteHelper) as T

        throw IllegalArgumentException("View model not assignable")
    }

}
