/*
 * Exposes the repository's names as read-only LiveData, which holds no value until the load posts
 * it; the loading coroutine is cancelled in onCleared.
 */
package com.app.muslims365.fragments.ninetyNineNames.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.app.muslims365.data.repository.FilesRepository
import com.app.muslims365.model.NinetyNineNames

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NinetyNineNamesViewModel(private val repository: FilesRepository) : ViewModel() {
    private val names = MutableLiveData<ArrayList<NinetyNineNames>>()

    /**
     * The names are read once, off the main thread, when the view model is made.
     */
    private val job = CoroutineScope(Dispatchers.IO).launch {
        // postValue rather than setValue because this runs on an IO thread; observers then receive
        // the list on the main thread.
        names.postValue(repository.getNames())
    }

    fun getNames(): LiveData<ArrayList<NinetyNineNames>> {
        return names
    }

    override fun onCleared() {
        job.cancel()
    }
}
