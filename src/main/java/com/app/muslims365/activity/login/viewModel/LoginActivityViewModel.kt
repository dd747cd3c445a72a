/*
 * Runs the forgot-password email check on the IO dispatcher, passing the params string to
 * LoginRepository.checkUserForgetEmail and returning its raw ResponseBody to the suspended caller.
 */
package com.app.muslims365.activity.login.viewModel

import androidx.lifecycle.ViewModel

import com.app.muslims365.data.repository.LoginRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

class LoginActivityViewModel(private val loginRepository: LoginRepository) : ViewModel() {
    suspend fun forgetPassword(params : String):ResponseBody {
        return withContext(Dispatchers.IO) {
            loginRepository.checkUserForgetEmail(params)
        }
    }
}
