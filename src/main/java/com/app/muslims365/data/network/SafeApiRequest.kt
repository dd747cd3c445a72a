/*
 * Wraps a suspend Retrofit call and unwraps it: a 2xx response returns its body, and any other
 * status throws ApiException carrying the HTTP status message.
 */
package com.app.muslims365.data.network

import com.app.muslims365.data.utility.ApiException
import retrofit2.Response

abstract class SafeApiRequest {
    suspend fun<T: Any>apiRequest(call:suspend() -> (Response<T>)): T {
        val response = call.invoke()
        if (response.isSuccessful){
            return response.body()!!
        }
        else{
            val errorMsg = response.message()
            throw ApiException(errorMsg)
        }
    }
}
