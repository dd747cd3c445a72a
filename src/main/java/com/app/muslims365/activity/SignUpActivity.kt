/*
 * Registers a new account from the sign-up form and then logs the user in. A tap on the sign-up
 * button runs validate(), shows the blocking progress overlay and starts a chain of calls:
 * checkUser, then signUpUser, then loginUser, then loggedIn. Each step starts the next one only
 * from its success callback. loggedIn swaps the single row in the local user table for the
 * server's data and opens MainActivity. Every failure branch hides the overlay and shows a toast.
 * The OneSignal id is filled in by a callback that may arrive late, and both signUpUser and
 * loginUser send whatever value it holds at that moment.
 */
package com.app.muslims365.activity

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan
import cn.iwgang.simplifyspan.other.OnClickableSpanListener
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit
import cn.iwgang.simplifyspan.unit.SpecialTextUnit

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SessionHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.gson.GsonBuilder
import com.onesignal.OneSignal

import kotlinx.android.synthetic.main.activity_sign_up.*

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class SignUpActivity : AppCompatActivity() {
    var utils: Utils = Utils
    /**
     * Replaced in loginUser's success callback with the parsed response; only its first element is
     * read, for the "Go Ahead" check.
     */
    var loginres: List<MasterPOJO.LoginPOJO> = listOf()
    /**
     * The helper is built with this activity, but it is opened and closed only inside loggedIn.
     */
    var DAL = DataLayerHelper(this)
    /**
     * Stays empty until the OneSignal callback sets it, so a sign-up sent before that callback
     * sends an empty deviceId.
     */
    var onesignal_Device_Id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        //********************************* OneSignal Device Id ***************************************

        OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler{
            // The stored id is userId, taken only when registrationId is non-null; the !! assumes
            // userId is present in that case.
            override  fun idsAvailable(userId: String?, registrationId: String?) {
                Log.d("debug", "User:" + userId)
                if (registrationId != null) {
                    onesignal_Device_Id = userId!!
                }
                Log.d("debug", "registrationId:" + registrationId)
            }
        })


        //********************************* Simplify Span ***************************************

        val sbBuilder = SimplifySpanBuild()
        // Four appends make up one text in display order: plain lead-in, clickable "Terms &
        // Conditions", plain " and ", clickable "Privacy Policy".
        sbBuilder.append(SpecialTextUnit("By continuing you agree to the following\n", ContextCompat.getColor(this, R.color.colorBlackShadeNew)))


        sbBuilder.append(
            SpecialTextUnit("Terms & Conditions", ContextCompat.getColor(this,R.color.colorBlueShadeNew))
                .setClickableUnit(SpecialClickableUnit(privacyPolicyAndTermsText, object : OnClickableSpanListener {
                    override fun onClick(tv: TextView, spanText: CustomClickableSpan) {
                        val browserIntent1 = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/TermsConditions"))
                        startActivity(browserIntent1)
                    }
                }).setPressBgColor(ContextCompat.getColor(this, R.color.colorWhite)).showUnderline())
        )

        sbBuilder.append(SpecialTextUnit(" and ", ContextCompat.getColor(this,R.color.colorBlackShadeNew)))

        sbBuilder.append(
            SpecialTextUnit("Privacy Policy", ContextCompat.getColor(this, R.color.colorBlueShadeNew))
                .setClickableUnit(SpecialClickableUnit(privacyPolicyAndTermsText, object : OnClickableSpanListener {
                    override fun onClick(tv: TextView, spanText: CustomClickableSpan) {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/PrivacyPolicy"))
                        startActivity(browserIntent)
                    }
                }).setPressBgColor(ContextCompat.getColor(this, R.color.colorWhite)).showUnderline())
        )

        // build() merges the four units into one styled text that replaces the view's text.
        privacyPolicyAndTermsText.text = sbBuilder.build()

        //**********************************************************************************


        cmd_signup.setOnClickListener {
            // Only a form that passes validation starts the chain. The overlay freezes touches so
            // the form cannot be sent twice while requests run. The type "1" is passed unchanged
            // through checkUser, signUpUser and loginUser.
            if (validate()) {
                showProgressContainer(true)
                val _type = "1"
                checkUser(_type)
            }
        }
    }

    // Check User
    private fun checkUser(type : String) {
        // Only the email and the type are sent; utils.getParamJson turns the name/value pairs into
        // the JSON string the API takes.
        val paramModel: List<ParamModel> = listOf(
            ParamModel("email", "${text_email.text}"),
            ParamModel("type", "${type}")
        )
        val json = utils.getParamJson(paramModel)
        val call = RetrofitHelper.getClient(false).create(
            IMasterAPI.ILoginApi::class.java
        ).checkUser(json)
        call.enqueue(object : Callback<List<MasterPOJO.CheckUserPOJO>> {
            override fun onResponse(call: Call<List<MasterPOJO.CheckUserPOJO>>, response: Response<List<MasterPOJO.CheckUserPOJO>>) {
                if (response.isSuccessful) {
                    val checkUser = response.body()!! as List<MasterPOJO.CheckUserPOJO>
                    // Only the first element's status is read. A status of 1 means the email is
                    // taken, so a toast appears and the chain stops. Any other value, null
                    // included, goes on to signUpUser with the same type.
                    val checkUserStataus = checkUser[0].status
                    if (checkUserStataus != null && checkUserStataus == 1) {
                        utils.showShortToast(
                            this@SignUpActivity,
                            "User with this email already exist"
                        )
                        hideProgressContainer()
                    } else {
                        signUpUser(type)
                    }
                } else {
                    // A non-success HTTP response and onFailure end the same way: the overlay is
                    // hidden, a generic error toast is shown, and nothing further is called.
                    hideProgressContainer()
                    utils.showShortToast(
                        this@SignUpActivity, resources.getString(
                            R.string.error_something_wrong
                        )
                    )
                }
            }

            override fun onFailure(call: Call<List<MasterPOJO.CheckUserPOJO>>, t: Throwable) {
                hideProgressContainer()
                utils.showShortToast(
                    this@SignUpActivity, resources.getString(
                        R.string.error_something_wrong
                    )
                )
            }
        })
    }


    // Login method call

     fun loginUser(type : String) {
        // Sends the same email and password the user just registered with, plus the device id, so
        // a new account is logged in straight away.
        val paramModel: List<ParamModel> = listOf(
            ParamModel("email", "${text_email.text}"),
            ParamModel("password", "${text_password.text}"),
            ParamModel("type", "${type}"),
            ParamModel("deviceId", "${onesignal_Device_Id}")
        )
        val json = utils.getParamJson(paramModel)
        //Create Gson object for use Lenient
        val gson = GsonBuilder().setLenient().create()

        //Add this gson for use lenient
        val retrofit = Retrofit.Builder()
            .baseUrl(MasterPOJO.base_Url)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val call = retrofit.create(IMasterAPI.ILoginApi::class.java)
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("Params", json)
            .build()
        // The JSON parameter string goes to getDetails as it is.
        call.getDetails(json).enqueue(object : Callback<List<MasterPOJO.LoginPOJO>> {
            override fun onResponse(call: Call<List<MasterPOJO.LoginPOJO>>, response: Response<List<MasterPOJO.LoginPOJO>>) {
                if (response.isSuccessful) {
                    loginres = response.body()!! as List<MasterPOJO.LoginPOJO>
                    // The parsed list is turned back into JSON, and its first element becomes a
                    // JSONObject. loggedIn can then read fields by key, and those keys follow
                    // Gson's naming of the LoginPOJO fields.
                    val jsonArray = JSONArray(gson.toJson(loginres))
                    val obj: JSONObject = JSONObject(jsonArray.get(0).toString())

                    // Only the exact message "Go Ahead" counts as a successful login; any other
                    // text ends in the generic error.
                    if (loginres[0].msg == "Go Ahead") {
                        loggedIn(obj)
                    } else {
                        hideProgressContainer()
                        utils.showShortToast(
                            this@SignUpActivity, resources.getString(
                                R.string.error_something_wrong
                            )
                        )
                    }
                } else {
                    hideProgressContainer()
                    utils.showShortToast(
                        this@SignUpActivity, resources.getString(
                            R.string.error_something_wrong
                        )
                    )
                }
            }

            override fun onFailure(call: Call<List<MasterPOJO.LoginPOJO>>, t: Throwable) {
                hideProgressContainer()
                utils.showShortToast(
                    this@SignUpActivity, resources.getString(
                        R.string.error_something_wrong
                    )
                )
            }
        })
    }

// New signUp Customer in the system

    fun signUpUser(type : String) {
        // The image is sent as the literal text "null". The location comes from
        // CommonHelper.locationData: index 5 fills the country, and index 4 fills both
        // LastSignedInCity and LastKnownCity.
        val paramModel: List<ParamModel> = listOf(
            ParamModel("email", "${text_email.text}"),
            ParamModel("password", "${text_password.text}"),
            ParamModel("firstName", "${text_first_name.text}"),
            ParamModel("lastName", "${text_last_name.text}"),
            ParamModel("image", "null"),
            ParamModel("phoneNumber", "${text_phone.text}"),
            ParamModel("type", "${type}"),
            ParamModel("deviceId", "${onesignal_Device_Id}"),
            ParamModel("LastSignedInCountry", "${CommonHelper.locationData.getString(5)}"),
            ParamModel("LastSignedInCity", "${CommonHelper.locationData.getString(4)}"),
            ParamModel("LastKnownCity", "${CommonHelper.locationData.getString(4)}")
        )
        val json = utils.getParamJson(paramModel)
        val allApi =
            RetrofitHelper.getClient(false).create(
                IMasterAPI.ILoginApi::class.java
            )
        val call = allApi.signup(json)
        call.enqueue(object : Callback<List<MasterPOJO.SignupPOJO>> {
            override fun onResponse(call: Call<List<MasterPOJO.SignupPOJO>>, response: Response<List<MasterPOJO.SignupPOJO>>) {
                if (response.isSuccessful) {
                    val signup = response.body()!! as List<MasterPOJO.SignupPOJO>
                    // A status of 1 goes on to loginUser. The overlay stays visible through that
                    // call, because only failure branches hide it.
                    val signUpStatus = signup[0].status;
                    if (signUpStatus != null && signUpStatus == 1) {
                        // call Login User method
                        loginUser(type)
                    } else {
                        hideProgressContainer()
                        utils.showShortToast(
                            this@SignUpActivity, resources.getString(
                                R.string.error_something_wrong
                            )
                        )
                    }
                } else {
                    hideProgressContainer()
                    utils.showShortToast(
                        this@SignUpActivity, resources.getString(
                            R.string.error_something_wrong
                        )
                    )
                }
            }

            override fun onFailure(call: Call<List<MasterPOJO.SignupPOJO>>, t: Throwable) {
                hideProgressContainer()
                utils.showShortToast(
                    this@SignUpActivity, resources.getString(
                        R.string.error_something_wrong
                    )
                )
            }
        })
    }



    /**
     * Reads each field with org.json's get, which throws if a key is missing; toString turns a
     * JSON null into the text "null".
     */
    fun loggedIn(body : JSONObject) {
        val userId = body.get("UserId").toString()
        // The same id is kept in both CommonHelper.userId and SessionHelper.user_Id.
        CommonHelper.userId = userId
        val email = body.get("email").toString()
        val firstName = body.get("firstName").toString()
        val lastName = body.get("lastName").toString()
        val phoneNumber = body.get("phoneNumber").toString()
        val type = body.get("type").toString()
        val notificationTime = body.get("NotificationTime").toString()

        val user_Table: String = SQLiteHelper.USER_TABLE

        // Keep the user id in the session
        SessionHelper.user_Id = userId;
        // Opened here and closed at the end of this method, after the read-back query.
        DAL.open()


        // DELETE USER DATA
        var isDeletedSuccessful = DAL.executeQuery("DELETE FROM $user_Table")
        if (isDeletedSuccessful) {

            // Insert data on the table, for global use; quotes in text values are doubled for SQL
            val isUserTableEntrySuccesfull = DAL.executeQuery(
                "INSERT INTO $user_Table VALUES (" +
                        sqlNumberOrText(userId) + ", " +
                        "'${email.replace("'", "''")}" + "', " +
                        "'${firstName.replace("'", "''")}" + "', " +
                        "'${lastName.replace("'", "''")}" + "', " +
                        "'${phoneNumber.replace("'", "''")}" + "', " +
                        "'" + "', " +
                        sqlNumberOrText(type) + ", " +
                        "'${notificationTime.replace("'", "''")}" + "')"
            )

            // On success the agreement flag is saved and MainActivity starts with
            // NEW_TASK|CLEAR_TASK, which clears the back stack. finish() only marks this activity
            // to close, so the code below still runs.
            if (isUserTableEntrySuccesfull) {
                SharedPref.write("isAgreementAccepted", true)
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
                hideProgressContainer()
            } else {
                hideProgressContainer()
            }
        }


        // GET USER DATA
        val user: Cursor = DAL.getQuery("SELECT * FROM $user_Table")
        if (user.count > 0) {
            user.moveToNext()

            // Hand the stored user row to CommonHelper
            CommonHelper.setUserData(user)
        }

        DAL.close()

    }



    // Numeric values are written as SQL number literals, anything else as a quoted text literal
    private fun sqlNumberOrText(value: String): String {
        // The pattern allows an optional minus sign, digits, an optional fraction and an optional
        // exponent. For example, "12" and "-3.5e2" stay unquoted, while ".5", "1a" and "12 "
        // become quoted text.
        return if (Regex("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?").matches(value)) {
            value
        } else {
            "'" + value.replace("'", "''") + "'"
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from taking any touch until hideProgressContainer clears
     * it. With false, only the overlay is shown.
     */
    fun showProgressContainer(makeScreenFreezable: Boolean) {
        val progressContainer = findViewById<RelativeLayout>(R.id.progressContainer)
        progressContainer.visibility = View.VISIBLE
        if (makeScreenFreezable) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }


    /**
     * Clears the touch-block flag whether or not it was set, so every failure path can call this
     * without knowing how the overlay was shown.
     */
    fun hideProgressContainer() {
        val progressContainer = findViewById<RelativeLayout>(R.id.progressContainer)
        progressContainer.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }



    /**
     * Fields are checked in a fixed order, and the first failure shows one dialog and returns
     * false. Text that is only blanks counts as empty, because of trim.
     */
    private fun validate(): Boolean{

        if (text_first_name.text.isEmpty() || text_first_name.text.trim() == "") {
            val alert: String = resources.getString(R.string.first_name_alert)
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        } else if (text_last_name.text.isEmpty() || text_last_name.text.trim() == "") {
            val alert: String = resources.getString(R.string.last_name_alert)
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        } else if (text_email.text.isEmpty() || text_email.text.trim() == "") {
            val alert: String = resources.getString(R.string.please_enter_email_alert)
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(text_email.text).matches()) {
            val alert: String = resources.getString(R.string.invalid_email_alert)
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        } else if (text_password.text.isEmpty() || text_password.text.trim() == "") {
            val alert: String =  getString(R.string.password_alert)
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        } else if (text_confirm_password.text.isEmpty() || text_confirm_password.text.trim() == "") {
            val alert: String =  "Please confirm password"
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        } else if (text_password.text.toString().trim() != text_confirm_password.text.toString().trim()) {
            Log.d("SignUp" ,"password and confirm do not match")
            val alert: String =  "Password does not match!"
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        } else if (!checkBox.isChecked) {
            val alert: String = "Please agree with Terms of Services and Privacy Policy"
            utils.showDialog(
                this, resources.getString(R.string.sign_up), alert,
                resources.getString(
                    R.string.ok
                ), ""
            )
            return false
        }

        // Reached only when every check passed; the click handler then shows the overlay and
        // starts checkUser.
        return true
    }

}
