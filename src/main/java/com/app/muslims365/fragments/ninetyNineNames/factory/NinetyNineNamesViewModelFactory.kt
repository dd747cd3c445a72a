/*
 * Builds NinetyNineNamesViewModel for ViewModelProvider, handing it the FilesRepository this
 * factory holds; for any other requested class, create throws IllegalArgumentException.
 */
package com.app.muslims365.fragments.ninetyNineNames.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.app.muslims365.data.repository.FilesRepository
import com.app.muslims365.fragments.ninetyNineNames.viewModel.NinetyNineNamesViewModel

class NinetyNineNamesViewModelFactory(
    private val repository: FilesRepository
) : ViewModelProvider.Factory {

    @SuppressWarnings("unchecked")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also true when a supertype such as ViewModel itself is requested, since the new instance
        // is one.
        if (modelClass.isAssignableFrom(NinetyNineNamesViewModel::class.java)) {
            return NinetyNineNamesViewModel(repository) as T
        }
        throw IllegalArgumentException("View model not assignable")
    }
}
