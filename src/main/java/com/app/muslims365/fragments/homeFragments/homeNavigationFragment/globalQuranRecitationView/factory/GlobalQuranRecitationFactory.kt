/*
 * Builds GlobalQuranRecitationViewModel with the two data helpers passed to this factory. It
 * exists because the default ViewModelProvider factory cannot supply constructor arguments.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.globalQuranRecitationView.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.globalQuranRecitationView.viewModel.GlobalQuranRecitationViewModel
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.DataLayerHelper

class GlobalQuranRecitationFactory(
    private val dataLayerHelper: DataLayerHelper,
    private val assetsSQLiteHelper: AssetsDataLayerHelper,
) : ViewModelProvider.Factory {

    @SuppressWarnings("unchecked")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // This is true when the requested class is the view model itself or one of its supertypes,
        // such as ViewModel.
        if (modelClass.isAssignableFrom(GlobalQuranRecitationViewModel::class.java)) {
            return GlobalQuranRecitationViewModel(dataLayerHelper, assetsSQLiteHelper) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("View model not assignable")
    }
}
