/*
 * Lets a user set a new password for the email passed in the launching intent under "userEmail". A
 * tap on the confirm button checks for Wi-Fi, validates the two password fields, then posts the
 * email and new password through IForgetPassword.changeForgotPassword. While the call runs,
 * showProgressContainer shows the progress container and blocks touches, and both callbacks call
 * hideProgressContainer. A status of 1 in the first returned item closes the screen.
 */
package com.app.muslims365.activity.changePassword

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : AppCompatActivity(), View.OnClickListener {
    private val utils = Utils
    /**
     * Email from the launching intent; it is sent as the email parameter and is the only identity
     * in the request.
     */
    private var userEmail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // get intent data
        userEmail = intent.getStringExtra("userEmail").toString()

        // Both the back container and the confirm button route to this activity's onClick, which
        // tells them apart by view id.
        findViewById<RelativeLayout>(R.id.toolbarLeftContainer).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.confirm_password).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.toolbarLeftContainer -> {
                finish()
            }

            R.id.confirm_password -> {
                // Nothing is sent unless NetworkHelper.isWiFiConnected returns true; otherwise
                // only the internet error toast appears.
                if (NetworkHelper.isWiFiConnected(this)) {
                    // On failure validateCode has already put the error text on the relevant
                    // field, so nothing more is shown here.
                    if (validateCode()) {
                        // clear error
                        findViewById<TextInputLayout>(R.id.new_password_container).error = null
                        findViewById<TextInputLayout>(R.id.confirm_password_container).error = null

                        // get user data and create json param
                        val email = userEmail
                        val newPassword =
                            findViewById<TextInputLayout>(R.id.new_password_container).editText?.text.toString()

                        // The keys email and Password are sent exactly as written; getParamJson
                        // builds the request body from these pairs.
                        val changePasswordParams = listOf(
                            ParamModel("email", email),
                            ParamModel("Password", newPassword)
                        )
                        val jsonParams = this.utils.getParamJson(changePasswordParams)

                        // show progress
                        showProgressContainer(true)

                        // create instance of retrofit interface for calling api
                        val apiService = RetrofitHelper.getClient(false).create(IMasterAPI.IForgetPassword::class.java)

                        // enqueue runs the call off the main thread and Retrofit delivers the
                        // callbacks on Android's main thread, so they can touch views directly.
                        apiService.changeForgotPassword(jsonParams)
                            .enqueue(object : Callback<List<MasterPOJO.CheckUserPOJO>> {
                                override fun onResponse(
                                    call: Call<List<MasterPOJO.CheckUserPOJO>>,
                                    response: Response<List<MasterPOJO.CheckUserPOJO>>
                                ) {
                                    // check if response is null
                                    if (response.isSuccessful && response.body() != null) {
                                        val userList = response.body() ?: return
                                        // An empty list shows no message; the progress container
                                        // is still hidden below.
                                        if (!userList.isNullOrEmpty()) {
                                            // process the api response
                                            val userData = userList[0]
                                            // Only a status of exactly 1 counts as success; for
                                            // example, status 0 or a missing status leads to the
                                            // retry toast and the screen stays open.
                                            if (userData.status != null && userData.status == 1) {
                                                // success
                                                // show toast message
                                                this@ChangePasswordActivity.toast(userData.msg ?: "")
                                                finish()
                                            } else {
                                                // failed
                                                // show error message
                                                this@ChangePasswordActivity.toast(
                                                    "Password did not updated. Please try again"
                                                )
                                            }
                                        }
                                        // hide progress
                                        hideProgressContainer()
                                    } else {
                                        // Reached for a non-2xx response or a null body.
                                        hideProgressContainer()
                                        toast(resources.getString(R.string.error_something_wrong))
                                    }
                                }

                                // Network errors and failures to process the response end up here.
                                override fun onFailure(call: Call<List<MasterPOJO.CheckUserPOJO>>, t: Throwable) {
                                    hideProgressContainer()
                                    toast(resources.getString(R.string.error_something_wrong))
                                }
                            })
                    }
                } else {
                    toast(resources.getString(R.string.internet_error))
                }
            }
        }
    }

    /**
     * Checks in a fixed order and stops at the first problem, setting one error and clearing the
     * other: blank new password, then blank confirmation, then mismatch. For example, "abc" and
     * "abd" pass both blank checks, so only the confirm field gets Password does not match.
     */
    private fun validateCode(): Boolean {
        val newPassword =
            findViewById<TextInputLayout>(R.id.new_password_container).editText?.text.toString()
        val confirmPassword =
            findViewById<TextInputLayout>(R.id.confirm_password_container).editText?.text.toString()

        if (newPassword.isBlank()) {
            findViewById<TextInputLayout>(R.id.new_password_container).error = "Please enter Password"
            findViewById<TextInputLayout>(R.id.confirm_password_container).error = null
            return false
        } else {

            if (confirmPassword.isBlank()) {
                findViewById<TextInputLayout>(R.id.new_password_container).error = null
                findViewById<TextInputLayout>(R.id.confirm_password_container).error = "Please Confirm Password"
                return false
            } else {
                if (newPassword != confirmPassword) {
                    findViewById<TextInputLayout>(R.id.new_password_container).error = null
                    findViewById<TextInputLayout>(R.id.confirm_password_container).error = "Password does not match"
                    return false
                } else {
                    return true
                }
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from receiving touches, so a call with true must be
     * followed by hideProgressContainer or the screen stays frozen.
     */
    fun showProgressContainer(makeScreenFreezable: Boolean) {
        findViewById<RelativeLayout>(R.id.progressContainerUpdate).visibility = View.VISIBLE
        if (makeScreenFreezable) {
            this@ChangePasswordActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    /**
     * The flag is cleared even after a call with false; clearing an unset flag changes nothing.
     */
    fun hideProgressContainer() {
        findViewById<RelativeLayout>(R.id.progressContainerUpdate).visibility = View.GONE
        this@ChangePasswordActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
