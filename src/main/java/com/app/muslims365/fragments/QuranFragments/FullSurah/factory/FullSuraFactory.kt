package com.app.muslims365.fragments.QuranFragments.FullSurah.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.app.muslims365.fragments.QuranFragments.FullSurah.viewModel.FullSuraViewModel
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.DataLayerHelper

/**
 * FullSuraFactory Class - Responsible to provide ViewModel instances for Full Surah
 * Manages creation of FullSuraViewModel with its data helpers
 */
@Suppress("UNCHECKED_CAST")
class FullSuraFactory(
    private val dataLayerHelper: DataLayerHelper,
    private val assetsSQLiteHelper: AssetsDataLayerHelper
) : ViewModelProvider.Factory {

    /**
     * ViewModel Creator - Generates FullSuraViewModel instance
     * Injects required dependencies for data operations
     *
     * @param modelClass Class type requesting the ViewModel creation
     * @return T The created ViewModel instance cast to requested type
     * @throws IllegalArgumentException If requested ViewModel class is unsupported
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts FullSuraViewModel or any supertype of it, so the unchecked cast
        // to T always holds for the instance built here.
        if (modelClass.isAssignableFrom(FullSuraViewModel::class.java)) {
            // Pass both data helpers to the ViewModel
            return FullSuraViewModel(dataLayerHelper, assetsSQLiteHelper) as T
        }
        // Any other class, a subclass of FullSuraViewModel included, ends up here.
        throw IllegalArgumentException("View model not assignable")
    }
}
