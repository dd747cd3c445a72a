/*
 * Runs the user-type check through apiRequest, returning the raw body on success and throwing
 * ApiException on a non-2xx status.
 */
package com.app.muslims365.data.repository

import com.app.muslims365.data.network.ApiMaster
import com.app.muslims365.data.network.SafeApiRequest
import okhttp3.ResponseBody

class LoginRepository(private val api : ApiMaster):SafeApiRequest() {
    suspend fun checkUserForgetEmail(param: String):ResponseBody{
        return apiRequest {
            api.checkUserForget(param)
        }
    }

}
