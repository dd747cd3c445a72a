/*
 * Passes the names list from the local asset reader to callers; the read runs on whichever
 * dispatcher calls it.
 */
package com.app.muslims365.data.repository

import com.app.muslims365.data.localFileHelper.LocalFileHelper
import com.app.muslims365.model.NinetyNineNames

class FilesRepository(private val fileHelper: LocalFileHelper) {
    suspend fun getNames(): ArrayList<NinetyNineNames> {
        return fileHelper.getNinetyNineNames()
    }
}
