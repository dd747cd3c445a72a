/*
 * Drives a four-box verification-code screen for the forgot-password flow, using the email passed
 * in the launching Intent. As each box fills, focus moves to the next one. The verify button
 * checks all four boxes, joins them into one code and posts it with the email; a response status
 * of 1 opens ChangePasswordActivity with the same email. The resend button posts the email alone
 * and, on success, disables itself and restarts the 30-second countdown, whose finish re-enables
 * it. While a request runs, a progress overlay is shown and window touches are blocked until a
 * callback hides it.
 */
package com.app.muslims365.activity.verify

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.changePassword.ChangePasswordActivity
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.toast
import com.google.android.material.button.MaterialButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerificationActivity : AppCompatActivity(),View.OnClickListener {

    /**
     * Holds the Utils object itself, used here to build request JSON and to hide the keyboard.
     */
    private var utils = Utils
    /**
     * Assigned by startTimer, which onCreate calls, so stopTimer in onDestroy or after a verified
     * code finds it initialized; each successful resend assigns a new countdown to it.
     */
    private lateinit var timer :CountDownTimer
    /**
     * The email this screen verifies against; it is sent in both requests and forwarded to
     * ChangePasswordActivity.
     */
    private var userEmail:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)


        // Reads the email stored under the "userEmail" extra; toString makes the nullable extra a
        // non-null String.
        userEmail = intent.getStringExtra("userEmail").toString()


        // The toolbar's left container acts as the back control, and onClick finishes the activity
        // for it.
        val back = findViewById<RelativeLayout>(R.id.toolbarLeftContainer)
        back.setOnClickListener(this)


        val resendCodeBtn = findViewById<MaterialButton>(R.id.resend)
        resendCodeBtn.setOnClickListener(this)


        val verifyBtn = findViewById<MaterialButton>(R.id.verify)
        verifyBtn.setOnClickListener(this)



        // Once the first box holds any character, focus and a visible cursor move to the second
        // box, so the code can be typed without tapping each field; boxes two and three repeat
        // this pattern.
        findViewById<EditText>(R.id.textView1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edt: Editable) {
                if (edt.isNotEmpty()) {
                    findViewById<EditText>(R.id.textView1).clearFocus()
                    findViewById<EditText>(R.id.textView2).requestFocus()
                    findViewById<EditText>(R.id.textView2).isCursorVisible = true
                }
            }


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })



        findViewById<EditText>(R.id.textView2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edt: Editable) {
                if (edt.isNotEmpty()) {
                    findViewById<EditText>(R.id.textView2).clearFocus()
                    findViewById<EditText>(R.id.textView3).requestFocus()
                    findViewById<EditText>(R.id.textView3).isCursorVisible = true
                }
            }


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })



        findViewById<EditText>(R.id.textView3).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edt: Editable) {
                if (edt.isNotEmpty()) {
                    findViewById<EditText>(R.id.textView3).clearFocus()
                    findViewById<EditText>(R.id.textView4).requestFocus()
                    findViewById<EditText>(R.id.textView4).isCursorVisible = true
                }
            }


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })



        // The last box has no next field, so filling it drops focus and hides the keyboard through
        // the main container instead.
        findViewById<EditText>(R.id.textView4).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edt: Editable) {
                if (edt.isNotEmpty()) {
                    findViewById<EditText>(R.id.textView4).clearFocus()
                    utils.hideKeyboard(findViewById<ConstraintLayout>(R.id.verify_main_container), this@VerificationActivity)
                }
            }


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })


        // Starts the 30-second countdown as soon as the screen opens; its onFinish is what
        // re-enables the resend button.
        startTimer()
    }



    /**
     * Dispatches the three registered click targets by view id; any other id, or a null view,
     * matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){

            R.id.toolbarLeftContainer->{
                finish()
            }

            R.id.verify->{

                // Nothing is sent unless NetworkHelper.isWiFiConnected reports true; otherwise
                // only the internet-error toast shows.
                if (NetworkHelper.isWiFiConnected(this)) {

                    // validateCode returns false and marks the first empty box, so no request goes
                    // out for a partial code.
                    if(validateCode()) {

                        // Concatenates the boxes in order, e.g. 1, 2, 3 and 4 become the code
                        // "1234".
                        val enteredCode=findViewById<EditText>(R.id.textView1).text.toString()+findViewById<EditText>(R.id.textView2).text.toString()+findViewById<EditText>(R.id.textView3).text.toString()+findViewById<EditText>(R.id.textView4).text.toString()


                        val modelRequest: MutableList<ParamModel> = mutableListOf()
                        modelRequest.add(ParamModel("email", userEmail))
                        modelRequest.add(ParamModel("Code", enteredCode))
                        // The email and code pairs become one JSON string through
                        // Utils.getParamJson, which is the body passed to verifyCode.
                        val paramJson = utils.getParamJson(modelRequest)

                        Log.d("param json", "" + paramJson)



                        // Passing true also sets FLAG_NOT_TOUCHABLE, so the screen ignores touches
                        // until a callback calls hideProgressContainer.
                        showProgressContainer(true)


                        RetrofitHelper.getClient(false)
                            .create(IMasterAPI.IForgetPassword::class.java)
                            .verifyCode(paramJson)
                            .enqueue(object : Callback<List<MasterPOJO.VerifyPOJO>> {
                                override fun onResponse(
                                    call: Call<List<MasterPOJO.VerifyPOJO>>,
                                    response: Response<List<MasterPOJO.VerifyPOJO>>
                                ) {
                                    // Only the first element's status is read: status 1 means the
                                    // code was accepted, any other value shows "Invalid Code", and
                                    // an empty list just hides the progress without a message.
                                    if (response.isSuccessful && response.body() != null) {
                                        if (response.body()!!.isNotEmpty()) {

                                            val data = response.body()!![0].status

                                            if (data == 1) {

                                                // Cancels the countdown before leaving, so its
                                                // onTick and onFinish no longer touch this screen's
                                                // views.
                                                stopTimer()

                                                val intent = Intent(
                                                    this@VerificationActivity,
                                                    ChangePasswordActivity::class.java
                                                )
                                                intent.putExtra("userEmail", userEmail)

                                                startActivity(intent)
                                                // Finishing removes this screen from the back stack,
                                                // so pressing back in ChangePasswordActivity does
                                                // not return here.
                                                finish()
                                            } else {

                                                toast(
                                                    this@VerificationActivity,
                                                    "Invalid Code")

                                            }
                                        }

                                        // Runs on every successful, non-null response, including
                                        // after finish(), so the overlay and touch block are
                                        // cleared on this path too.
                                        hideProgressContainer()

                                    } else {

                                        // An unsuccessful HTTP status or a null body gets the
                                        // generic error message.
                                        hideProgressContainer()

                                        toast(this@VerificationActivity, resources.getString(R.string.error_something_wrong))

                                    }
                                }

                                // Network and parsing failures land here; the overlay must still
                                // be hidden, or the window would stay untouchable.
                                override fun onFailure(call: Call<List<MasterPOJO.VerifyPOJO>>, t: Throwable) {

                                    hideProgressContainer()

                                    toast(this@VerificationActivity, resources.getString(R.string.error_something_wrong))

                                }
                            })


                    }
                }
                else {

                    toast(this, resources.getString(R.string.internet_error))

                }
            }

            R.id.resend->{

                // Resend follows the same Wi-Fi check, JSON building and overlay pattern as
                // verify, but sends only the email.
                if (NetworkHelper.isWiFiConnected(this)) {

                    val modelRequest: MutableList<ParamModel> = mutableListOf()
                    modelRequest.add(ParamModel("email", userEmail))
                    val paramJson = utils.getParamJson(modelRequest)

                    Log.d("param json", "" + paramJson)



                    showProgressContainer(true)


                    RetrofitHelper.getClient(false)
                        .create(IMasterAPI.IForgetPassword::class.java)
                        .resendCode(paramJson)
                        .enqueue(object : Callback<List<MasterPOJO.ResendCodePOJO>> {
                            override fun onResponse(
                                call: Call<List<MasterPOJO.ResendCodePOJO>>,
                                response: Response<List<MasterPOJO.ResendCodePOJO>>
                            ) {
                                if (response.isSuccessful && response.body() != null) {
                                    if (response.body()!!.isNotEmpty()) {

                                        val data = response.body()!![0].status

                                        // On status 1 the button is disabled and dimmed to 0.7
                                        // alpha, and a fresh 30-second countdown starts; its
                                        // onFinish restores full alpha and enables the button
                                        // again.
                                        if (data == 1) {

                                            toast(
                                                this@VerificationActivity,
                                                "Code Send!!")

                                            findViewById<MaterialButton>(R.id.resend).isEnabled = false
                                            findViewById<MaterialButton>(R.id.resend).alpha = 0.7f

                                            startTimer()

                                        } else {
                                            toast(
                                                this@VerificationActivity,
                                                resources.getString(R.string.error_something_wrong)
                                            )
                                        }
                                    }

                                    // Runs for both status outcomes and for an empty list,
                                    // clearing the overlay and the touch block.
                                    hideProgressContainer()

                                } else {

                                    hideProgressContainer()

                                    toast(this@VerificationActivity, resources.getString(R.string.error_something_wrong))

                                }
                            }

                            override fun onFailure(call: Call<List<MasterPOJO.ResendCodePOJO>>, t: Throwable) {

                                hideProgressContainer()

                                toast(this@VerificationActivity, resources.getString(R.string.error_something_wrong))

                            }
                        })


                }
                else {

                    toast(this, resources.getString(R.string.internet_error))

                }

            }

        }
    }



    /**
     * Shows the overlay and, when makeScreenFreezable is true, also blocks all touches on the
     * window. Both calls in this class pass true, so each one relies on a later
     * hideProgressContainer.
     */
    fun showProgressContainer(makeScreenFreezable:Boolean){

        val progress = findViewById<RelativeLayout>(R.id.progressContainerVerification)
        progress.visibility = View.VISIBLE



        // make screen freezable
        if(makeScreenFreezable) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }

    }



    /**
     * Hides the overlay and clears FLAG_NOT_TOUCHABLE unconditionally; clearing a flag that was
     * never set has no effect.
     */
    fun hideProgressContainer(){


        val progress = findViewById<RelativeLayout>(R.id.progressContainerVerification)
        progress.visibility = View.GONE


        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

    }

    /**
     * Checks the boxes in order and stops at the first empty or blank one, marking it "Required"
     * and clearing errors on the boxes before it. For example, if box 3 is empty, boxes 1 and 2
     * lose their errors and box 3 gets one. Returns true only when all four boxes hold text.
     */
    private fun validateCode(): Boolean {

        if(findViewById<EditText>(R.id.textView1).text.isNullOrEmpty()||findViewById<EditText>(R.id.textView1).text.trim()==""){

            findViewById<EditText>(R.id.textView1).error="Required"

            return false

        }
        else if(findViewById<EditText>(R.id.textView2).text.isNullOrEmpty()||findViewById<EditText>(R.id.textView2).text.trim()==""){

            findViewById<EditText>(R.id.textView1).error=null
            findViewById<EditText>(R.id.textView2).error="Required"

            return false

        }
        else if(findViewById<EditText>(R.id.textView3).text.isNullOrEmpty()||findViewById<EditText>(R.id.textView3).text.trim()==""){

            findViewById<EditText>(R.id.textView1).error=null
            findViewById<EditText>(R.id.textView2).error=null
            findViewById<EditText>(R.id.textView3).error="Required"

            return false

        }
        else if(findViewById<EditText>(R.id.textView4).text.isNullOrEmpty()||findViewById<EditText>(R.id.textView4).text.trim()==""){

            findViewById<EditText>(R.id.textView1).error=null
            findViewById<EditText>(R.id.textView2).error=null
            findViewById<EditText>(R.id.textView3).error=null
            findViewById<EditText>(R.id.textView4).error="Required"

            return false

        }
        else {

            return true
        }
    }

    private fun startTimer(){
        // Counts down 30,000 ms in 1,000 ms steps and starts immediately.
        timer = object:CountDownTimer(30000,1000){
            // Shows whole seconds left by integer division, e.g. 12,400 ms left displays "12 Sec".
            override fun onTick(millisUntilFinished: Long) {

                // value time for every second
                findViewById<TextView>(R.id.timerSeconds).text="${millisUntilFinished/1000} Sec"

            }
            // Sets the label to "0 Sec" explicitly, since the last onTick need not fall at zero,
            // then re-enables the resend button at full opacity.
            override fun onFinish() {

                findViewById<TextView>(R.id.timerSeconds).text="0 Sec"

                findViewById<MaterialButton>(R.id.resend).isEnabled = true
                findViewById<MaterialButton>(R.id.resend).alpha = 1f

            }
        }.start()
    }


    // stop the countdown
    private fun stopTimer(){
        // Cancelling stops any further onTick and onFinish calls from the current timer instance.
        timer.cancel()
    }

    /**
     * Cancels the countdown so it cannot update views after the activity is destroyed; onCreate
     * has already assigned timer, so it is initialized here.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }
}
