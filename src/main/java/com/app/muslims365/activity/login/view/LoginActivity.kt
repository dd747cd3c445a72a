/*
 * Runs the sign-in screen: email and password login, Facebook and Google login through Firebase,
 * guest entry, and a forgot-password lookup. The login and the two social buttons first check the
 * "isAgreementAccepted" preference; if it is unset, the agreement dialog opens and, once agreed,
 * repeats the chosen action by index. A social login goes provider callback → checkUser, which
 * asks the server which login type owns the email → either Firebase sign-in then signUpUser then
 * loginUser, or loginUser directly. A successful login ends in loggedIn, which rewrites the single
 * SQLite user row, fills the shared user id holders and opens MainActivity after a 5000 ms delay.
 * The progress overlay also blocks touches, so failure branches call hideProgressContainer to give
 * input back; onesignalDeviceId is filled asynchronously and sent with each login and sign-up
 * request.
 */
package com.app.muslims365.activity.login.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.other.OnClickableSpanListener
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit
import cn.iwgang.simplifyspan.unit.SpecialTextUnit
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.SignUpActivity
import com.app.muslims365.activity.verify.VerificationActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.LocaleHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SessionHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.GsonBuilder
import com.onesignal.OneSignal
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Top-level and private, so it is visible only within this file.
 */
private const val RC_SIGN_IN = 9001

/**
 * Implements View.OnClickListener so the single onClick override dispatches on view id for the
 * eight views registered at the end of onCreate.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener {

    private val loginTag = "AppLogin"
    /**
     * Constructed with the activity before onCreate; clickGuestLogin and loggedIn each open it
     * before their queries and close it afterwards.
     */
    private var dataLayerHelper = DataLayerHelper(this)
    private var utils = Utils
    /**
     * Stays empty until the OneSignal idsAvailable callback reports a non-null registrationId, so
     * a login or sign-up sent before then carries an empty deviceId.
     */
    private var onesignalDeviceId:String = ""
    /**
     * Overwritten by each login response in clickLogin and loginUser and read only inside those
     * same callbacks.
     */
    private var loginRes = emptyList<MasterPOJO.LoginPOJO>()

    // Facebook Login Integration
    private lateinit var callbackManager: CallbackManager
    /**
     * Facebook read permission requested on login; getUserProfile asks for the "email" field, and
     * that field can only come back if this permission was granted.
     */
    private var EMAIL = "email"

    // Configure Google Sign-In to request the user's ID token and email
    private val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build()
    /**
     * Assigned in onCreate; the Facebook and Google credential sign-ins and the signed-in user
     * lookups all go through this instance.
     */
    private lateinit var auth: FirebaseAuth // Firebase instance variable
    /**
     * Assigned only in clickGoogle; the signOut calls in checkUser and firebaseAuthWithGoogle sit
     * on Google-only paths (type "3"), which always start from clickGoogle.
     */
    private lateinit var googleSignInClient: GoogleSignInClient // setup GoogleSignInClient with the options specified by gso


    /**
     * Runs before onCreate, so the saved language is applied here by wrapping the base context;
     * resources loaded later then resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        // When LocaleHelper has no saved language, lang keeps its "en" default.
        if (LocaleHelper().getLanguage(newBase) != null) {
            lang = LocaleHelper().getLanguage(newBase)!!
        }
        Log.d("NewTesting", "Main Activity lang ----> " + lang)
        super.attachBaseContext(LocaleHelper().onAttach(newBase,lang))
    }

    /**
     * Property initializers run in the constructor, which comes before attachBaseContext, so the
     * override above already sees "en" here.
     */
    var lang:String="en"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Facebook SDK is initialized before the layout is inflated and before LoginManager is
        // used in facebookLoginSetup.
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(application)
        setContentView(R.layout.activity_login)

        // The signOut and logOut calls that follow mean auth.currentUser is set only by a
        // credential sign-in made on this screen.
        auth = FirebaseAuth.getInstance()

        // Sign out of any existing Firebase and Facebook session. This will keep things clean.
        auth.signOut()
        // Clears any stored Facebook login, so the next Facebook button press asks the user again.
        LoginManager.getInstance().logOut()


        // Shows the touch-blocking overlay while OneSignal starts up; a fixed 5000 ms timer hides
        // it.
        showProgressContainer(true)
        Handler().postDelayed(Runnable {
            hideProgressContainer()
        }, 5000)



        // OneSignal initialization
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

        // Stores the OneSignal userId only when a push registrationId exists; otherwise
        // onesignalDeviceId keeps its empty value.
        OneSignal.idsAvailable { userId, registrationId ->
            if (registrationId != null) {
                onesignalDeviceId = userId
                Log.d(loginTag, "onesignal_Device_Id " + onesignalDeviceId + " " + registrationId + " " + userId)
            } else {
                Log.d(loginTag, "onesignal_Device_Id is null ")
            }
        }

        // Must run before any Facebook login result can arrive, because it creates
        // callbackManager, which onActivityResult uses for results that are not from Google.
        facebookLoginSetup()

        // This activity is the click listener for all eight views; onClick tells them apart by id.
        findViewById<MaterialButton>(R.id.cmdLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.forget_password_label_login).setOnClickListener(this)
        findViewById<Button>(R.id.forget).setOnClickListener(this)
        findViewById<Button>(R.id.cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.cmdGoogleLogin).setOnClickListener(this)
        findViewById<ImageView>(R.id.cmdfbLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.Signup_label).setOnClickListener(this)
        findViewById<TextView>(R.id.continueAsGuestLabel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Agreement dialog index 1 replays clickLogin after the user agrees, index 2 replays
            // the Facebook login and index 3 replays clickGoogle.
            R.id.cmdLogin -> { // Custom Button Login
                if (!SharedPref.read("isAgreementAccepted", false)) {
                    showAgreementDialog(1)
                } else {
                    clickLogin()
                }
            }
            R.id.cmdGoogleLogin -> { // Log in with Google
                if (!SharedPref.read("isAgreementAccepted", false)) {
                    showAgreementDialog(3)
                } else {
                    clickGoogle()
                }
            }
            R.id.cmdfbLogin -> { // Log in with Facebook
                if (!SharedPref.read("isAgreementAccepted", false)) {
                    showAgreementDialog(2)
                } else {
                    // The result comes back through onActivityResult to callbackManager, which
                    // then calls the FacebookCallback registered in facebookLoginSetup.
                    LoginManager.getInstance().logInWithReadPermissions(
                        this@LoginActivity, listOf(
                            EMAIL
                        )
                    )
                }
            }
            // Resets the forgot-password panel: empties the field, removes any error text and
            // hides the panel, so the next open starts blank.
            R.id.cancel -> { // cancel: clear and hide the forgot password view
                val forgetPasswordEmail = findViewById<TextInputLayout>(R.id.forget_password_container)
                forgetPasswordEmail.editText?.setText("")
                val error = findViewById<TextInputLayout>(R.id.forget_password_container)
                error.error = null
                val forget_password = findViewById<ConstraintLayout>(R.id.forget_password_main_container)
                forget_password.visibility = View.GONE
            }
            R.id.forget_password_label_login -> { // show the forgot password view
                val forget_password = findViewById<ConstraintLayout>(R.id.forget_password_main_container)
                forget_password.visibility = View.VISIBLE
            }
            R.id.Signup_label -> { // SignUp Page
                val i = Intent(this@LoginActivity, SignUpActivity::class.java)
                startActivity(i)
            }
            R.id.continueAsGuestLabel -> { // Continue As Guest
                clickGuestLogin()
            }
            // Forgot password: validates the email locally, asks the server who owns it, and opens
            // VerificationActivity only for an email and password account.
            R.id.forget -> {
                val emailObject = findViewById<TextInputLayout>(R.id.forget_password_container)
                val email = emailObject.editText?.text.toString()

                // Only a truly empty field stops here; a whitespace-only value such as "  " has
                // isEmpty false, so it falls through to the pattern check below and gets "Invalid
                // Email".
                if(email.isEmpty() && email.trim() == ""){
                    hideProgressContainer()
                    emailObject.error = "Email is required"
                    return
                }
                // validate the email
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailObject.error = "Invalid Email"
                    return
                }
                // The email is sent as the only parameter, packed by Utils.getParamJson.
                val paramJson = utils.getParamJson(listOf(ParamModel("email",email)))
                // The request is sent only when NetworkHelper.isWiFiConnected returns true;
                // otherwise only the internet_error toast appears.
                if(NetworkHelper.isWiFiConnected(this)){
                    showProgressContainer(true)
                    val messageAPI = RetrofitHelper.getClient(false).create(IMasterAPI.IForgetPassword::class.java)
                    val apiCall: Call<List<MasterPOJO.CheckUserForget>> = messageAPI.checkUserForget(paramJson)

                    apiCall.enqueue(object : Callback<List<MasterPOJO.CheckUserForget>> {
                        override fun onResponse(call: Call<List<MasterPOJO.CheckUserForget>>, response: Response<List<MasterPOJO.CheckUserForget>>) {
                            if (response.isSuccessful && response.body() != null) {
                                val body = response.body()!!
                                // An empty list shows no error and simply hides the overlay at the
                                // end of this branch.
                                if(body.isNotEmpty()){
                                   val status = body[0].status
                                    // Status 0 means no account exists for this email.
                                    if(status == 0){
                                        emailObject.error = "Email does not exist"
                                    }else{
                                       // Type tells how the account signs in: 2, 3 and 4 are
                                       // social logins with no password to change, and 1 is email
                                       // and password, so only 1 moves on to verification; any
                                       // other type shows nothing.
                                       val type = body[0].type
                                        when(type){
                                            2 ->{
                                                emailObject.error = "Unable to change password for Facebook based login"
                                            }
                                            3 ->{
                                                emailObject.error = "Unable to change password for Google based login"
                                            }
                                            4 ->{
                                                emailObject.error = "Unable to change password for Apple based login"
                                            }
                                            1 ->{
                                                emailObject.error = null
                                                val forgetPasswordEmail = findViewById<TextInputLayout>(R.id.forget_password_container)
                                                forgetPasswordEmail.editText?.setText("")

                                                val forget_password = findViewById<ConstraintLayout>(R.id.forget_password_main_container)
                                                forget_password.visibility = View.GONE

                                                // The email goes to VerificationActivity under the
                                                // "userEmail" extra.
                                                val i = Intent(this@LoginActivity, VerificationActivity::class.java)
                                                i.putExtra("userEmail",email)
                                                startActivity(i)
                                            }
                                        }
                                    }
                                }
                                // Reached after each branch of a successful non-null response, so
                                // the overlay is removed whatever the status or type was.
                                hideProgressContainer()
                            } else {
                                hideProgressContainer()
                                toast(this@LoginActivity, resources.getString(R.string.error_something_wrong))
                            }
                        }

                        // A network or parsing failure hides the overlay and shows the generic
                        // error toast.
                        override fun onFailure(call: Call<List<MasterPOJO.CheckUserForget>>, throwable: Throwable?) {
                            hideProgressContainer()
                            toast(this@LoginActivity, resources.getString(R.string.error_something_wrong))
                        }
                    })
                }else {
                    toast(this@LoginActivity, resources.getString(R.string.internet_error))
                }
            }
        }
    }

    /**
     * Guest entry: loads the stored settings row if one exists, marks the session with the guest
     * id and opens MainActivity after a 5000 ms delay. The agreement is not checked here.
     */
    private fun clickGuestLogin() { // User Click on the Guest Login button
        dataLayerHelper.open()
        val settingsData = dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        if (settingsData.count > 0) {
            // Moves the new cursor to its first row so CommonHelper.setSettingsData can read that
            // row.
            settingsData.moveToNext()
            CommonHelper.setSettingsData(settingsData)
        } else {
            settingsData.close()
        }
        dataLayerHelper.close()
        // "-9999" is written to both CommonHelper.userId and SessionHelper.user_Id, so code
        // reading either holder sees the same guest id.
        CommonHelper.userId = "-9999"
        SessionHelper.user_Id = "-9999"

        showProgressContainer(true)
        // finish removes the login screen from the back stack once MainActivity starts.
        Handler().postDelayed(Runnable {
            val i = Intent(this@LoginActivity, MainActivity::class.java)
            startActivity(i)
            finish()
        }, 5000)
    }

    /**
     * With makeScreenFreezable true, FLAG_NOT_TOUCHABLE makes the window ignore touches until
     * hideProgressContainer clears it; each call in this class passes true.
     */
    private fun showProgressContainer(makeScreenFreezable:Boolean) {
        val progressContainer = findViewById<RelativeLayout>(R.id.progressContainer)
        progressContainer.visibility = View.VISIBLE
        if (makeScreenFreezable) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Clears FLAG_NOT_TOUCHABLE whatever was passed when the overlay was shown; clearing a flag
     * that is not set changes nothing, so failure branches can call this freely.
     */
    private fun hideProgressContainer() {
        val progressContainer = findViewById<RelativeLayout>(R.id.progressContainer)
        progressContainer.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Email and password login: validate, show the frozen overlay, send the credentials with type
     * "1", then hand a "Go Ahead" reply to loggedIn.
     */
    private fun clickLogin() { // User clicked on the Login button
        // validate shows its own dialog before returning false, so nothing more is needed here.
        if (!validate())
            return

        // Show user progress container
        showProgressContainer(true)


        // Field values are read after validate, so the email has already matched the email pattern
        // and the password is not blank.
        val value = findViewById<EditText>(R.id.txtEmail)
        val email = value.text.toString()

        val value1 = findViewById<EditText>(R.id.txtPassword)
        val password = value1.text.toString()

        // Sent fields: email, password, type "1" for email and password login, and the OneSignal
        // device id (possibly empty).
        val paramJson = utils.getParamJson(listOf(ParamModel("email",email),ParamModel("password",password),ParamModel("type","1"),ParamModel("deviceId",onesignalDeviceId)))

        // This lenient Gson is used only to turn the parsed response back into JSON text for
        // JSONObject access.
        val gson = GsonBuilder().setLenient().create()

        val messageAPI = RetrofitHelper.getClient(false).create(IMasterAPI.ILoginApi::class.java)
        val apiCall = messageAPI.getDetails(paramJson)
        apiCall.enqueue(object : Callback<List<MasterPOJO.LoginPOJO>> {
            override fun onResponse(call: Call<List<MasterPOJO.LoginPOJO>>, response: Response<List<MasterPOJO.LoginPOJO>>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        loginRes = response.body()!!
                        // The list is written back to JSON and its first element becomes a
                        // JSONObject, so loggedIn and the error dialog can read fields by
                        // serialized key, such as "UserId" or "Msg".
                        val jsonElement = gson.toJson(loginRes)
                        val jsonString = JSONArray(jsonElement).get(0).toString()
                        val loginObject = JSONObject(jsonString)
                        // Only the exact text "Go Ahead" counts as success; any other message is
                        // shown to the user from the "Msg" field.
                        if (loginRes[0].msg == "Go Ahead") { // User can Login
                            loggedIn(loginObject)
                        } else {
                            utils.showDialog(this@LoginActivity,resources.getString(R.string.login_error_alert),loginObject.get("Msg").toString(),resources.getString(R.string.ok),"")
                            hideProgressContainer()
                        }
                    } else {
                        // A successful HTTP status with no body is reported the same way as a
                        // failed connection.
                        utils.showDialog(this@LoginActivity,resources.getString(R.string.login_error_alert),resources.getString(R.string.no_connection_to_server_error_alert),resources.getString(R.string.ok),"")
                        hideProgressContainer()
                    }
                } else {
                    utils.showDialog(this@LoginActivity,resources.getString(R.string.login_error_alert),resources.getString(R.string.no_connection_to_server_error_alert),resources.getString(R.string.ok),"")
                    hideProgressContainer()
                }
            }
            // Transport failure: the overlay is hidden first, then the no-connection dialog is
            // shown.
            override fun onFailure(call: Call<List<MasterPOJO.LoginPOJO>>, throwable: Throwable) {
                hideProgressContainer()
                utils.showDialog(this@LoginActivity,resources.getString(R.string.login_error_alert),resources.getString(R.string.no_connection_to_server_error_alert),resources.getString(R.string.ok),"")
            }
        })
    }

    /**
     * Checks, in order, that the email is present, that it matches the email pattern, and that the
     * password is present, stopping at the first failure with a single dialog.
     */
    private fun validate(): Boolean {
        // Check email id is entered or not
        if (findViewById<EditText>(R.id.txtEmail).text.isNotEmpty() && findViewById<EditText>(R.id.txtEmail).text.trim().toString() != "") {

        } else {
            utils.showDialog(this@LoginActivity,resources.getString(R.string.login),resources.getString(R.string.please_enter_email_alert),resources.getString(R.string.ok),"")
            return false
        }

        // Check email id is valid or not
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.txtEmail).text).matches()) {
            utils.showDialog(this@LoginActivity,resources.getString(R.string.login),resources.getString(R.string.invalid_email_alert),resources.getString(R.string.ok),"")
            return false
        }

        // Check password is entered or not
        if (findViewById<EditText>(R.id.txtPassword).text.isNotEmpty() && findViewById<EditText>(R.id.txtPassword).text.trim().toString() != "") {

        } else {
            utils.showDialog(this@LoginActivity,resources.getString(R.string.login),resources.getString(R.string.please_enter_password_alert),resources.getString(R.string.ok),"")
            return false
        }
        return true
    }

// ****************** Facebook Login Code *********************************************************************************************************************

    private fun facebookLoginSetup() {
        // The callbackManager created here receives the non-Google activity results that
        // onActivityResult passes on.
        callbackManager = CallbackManager.Factory.create()
        // NATIVE_WITH_FALLBACK uses the installed Facebook app when it can and falls back to a web
        // login dialog when it cannot.
        LoginManager.getInstance().loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                // On success the overlay stays frozen while getUserProfile fetches the name and
                // email needed by checkUser.
                override fun onSuccess(loginResult: LoginResult) {
                    Log.d(loginTag, "facebook:onSuccess:$loginResult")
                    showProgressContainer(true)
                    getUserProfile(loginResult.accessToken)
                }

                // A cancelled Facebook login gives input back and shows a short toast.
                override fun onCancel() {
                    hideProgressContainer()
                    toast(this@LoginActivity,"Facebook Log In Cancel")
                }

                // Facebook errors are logged and shown as the facebook_authentication_error_alert
                // dialog.
                override fun onError(error: FacebookException) {
                    Log.d(loginTag, "facebook:onError", error)
                    hideProgressContainer()
                    utils.showDialog(this@LoginActivity,resources.getString(R.string.login_error_alert),resources.getString(R.string.facebook_authentication_error_alert),resources.getString(R.string.ok),"")
                }
            })
    }

    /**
     * Turns the Facebook token into a Firebase credential and signs in; on success it logs in
     * (type "2") when isUserLogin is true, or signs up with names otherwise. checkUser calls it
     * with isUserLogin false.
     */
    private fun handleFacebookAccessToken(token: AccessToken,isUserLogin:Boolean,email:String = "",firstName:String = "",lastName:String = "") {

        // The Facebook token string is the only input the Firebase credential needs.
        val credential = FacebookAuthProvider.getCredential(token.token)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success, continue with the signed-in user's information
                    val user = auth.currentUser
                    // 2 = Facebook Based Login
                    if(isUserLogin){
                        loginUser(user?.email!!,"2")
                    }else{
                        // Profile names are used when present; otherwise the Firebase display name
                        // is split at spaces, so "First Last" gives "First" and "Last", and a
                        // one-word name gives that word and "". The choice for both names rests on
                        // firstName alone.
                        signUpUser(user!!,"2",if(firstName.isEmpty()){user?.displayName!!.split(" ")[0]}else{firstName},if(firstName.isEmpty()){user?.displayName!!.split(" ").getOrElse(1){""}}else{lastName})
                    }
                } else {
                    // If sign in fails, display a message to the user.
                    toast(this@LoginActivity,"Authentication failed")
                    // Firebase sign-in failure ends the flow, so the overlay is hidden after the
                    // toast.
                    hideProgressContainer()
                }

            }
    }

    /**
     * Requests first_name, last_name, email and id from the Graph "me" endpoint, then passes the
     * profile to checkUser with type "2" and the access token.
     */
    private fun getUserProfile(currentAccessToken: AccessToken) {
        val req = GraphRequest.newMeRequest(
            currentAccessToken
        ) { `object`, response ->
            try {
                // JSONObject.getString throws JSONException when a key is missing, such as email
                // when it was not shared, which leads to the catch block below.
                val firstname = `object`.getString("first_name")
                val lastName = `object`.getString("last_name")
                val email = `object`.getString("email")
                val id = `object`.getString("id")

                // The token is passed on because a Facebook sign-up in checkUser needs it for
                // handleFacebookAccessToken.
                checkUser(email,firstname,lastName,"2",currentAccessToken)
                Log.d(loginTag, " $firstname $lastName $email $id")
            } catch (e: JSONException) {
                e.printStackTrace()
                hideProgressContainer()
                toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
            }
        }
        val bundle = Bundle()
        // The "fields" parameter limits the reply to exactly the four keys read above.
        bundle.putString("fields", "first_name,last_name,email,id")
        req.parameters = bundle
        // Sends the request in the background; the lambda above handles the reply.
        req.executeAsync()
    }

// ****************** Google Login Code *******************************************************************************************************************
    private fun clickGoogle() {
        // The client is built from gso on each click, and signOut clears the last chosen account
        // so the user can pick an account again.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        googleSignInClient.signOut()
        val signInIntent: Intent = googleSignInClient.signInIntent

        showProgressContainer(true)
        // The Google result comes back to onActivityResult under RC_SIGN_IN, with the overlay
        // still frozen.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Exchanges the Google ID token for a Firebase sign-in; then it logs in with type "3", or
     * signs up with names taken from the account when isUserLogin is false.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount,isUserLogin:Boolean) {
        Log.d(loginTag, "firebaseAuthWithGoogle:" + acct.id!!)

        // acct.idToken is present because gso calls requestIdToken; the second argument is the
        // access token, passed as null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val user = auth.currentUser
                    // 3 = Google Based Login
                    if(isUserLogin){
                        // Login sends the email of the Firebase user just signed in, which comes
                        // from the chosen Google account.
                        loginUser(user?.email!!,"3")
                    }else{
                        // Google based sign up: take first and last name from the display name
                        val firstName = if(acct.displayName != null){acct.displayName!!.split(" ")[0]}else{user?.displayName!!.split(" ")[0]}
                        // The Google account's display name is preferred and the Firebase one is
                        // the fallback; the second word becomes the last name, or "" when the name
                        // has a single word.
                        val lastName = if(acct.displayName != null){acct.displayName!!.split(" ").getOrElse(1){""}}else{user?.displayName!!.split(" ").getOrElse(1){""}}

                        signUpUser(user!!,"3",firstName,lastName)
                    }
                } else {
                    // After a failed Firebase sign-in, signOut clears the chosen Google account
                    // before the error dialog appears.
                    googleSignInClient.signOut()
                    Log.d(loginTag, "signInWithCredential:failure", task.exception)
                    utils.showDialog(this@LoginActivity,resources.getString(R.string.login_error_alert),resources.getString(R.string.google_authentication_error_alert),resources.getString(R.string.ok),"")
                    hideProgressContainer()
                }
            }
    }

    /**
     * Asks the server which login type owns this email. Status other than 1 means no account, so
     * it signs up through the provider. Status 1 compares the stored type with the provider: a
     * match logs in, and a mismatch signs the provider out and names the stored method. Facebook
     * callers pass token and Google callers pass acct.
     */
    private fun checkUser(email: String?,firstName: String,lastName: String,type:String,token:AccessToken? = null,acct:GoogleSignInAccount? = null){
        val paramJson = utils.getParamJson(listOf(ParamModel("email",email)))
        val apiCall = RetrofitHelper.getClient(false).create(IMasterAPI.ILoginApi::class.java).checkUserType(paramJson)
        apiCall.enqueue( object : Callback<List<MasterPOJO.CheckUserForget>> {
            override fun onResponse(call: Call<List<MasterPOJO.CheckUserForget>>, response: Response<List<MasterPOJO.CheckUserForget>>) {
                if(response.isSuccessful && response.body() != null){
                    val postsModels = response.body()!!
                    // Only the first element of the reply is read.
                    val status = postsModels[0].status

                    // Not registered: the new account is created through the same provider the
                    // user just used.
                    if (status != 1){
                        when(type){
                            "2" ->{ // Facebook based Sign in
                                // Facebook sign-up: the profile email and names from
                                // getUserProfile go on to signUpUser.
                                handleFacebookAccessToken(token!!,false,email!!,firstName,lastName)
                            }
                            "3" ->{     // Google based Sign in
                                // Google sign-up: names come from acct inside
                                // firebaseAuthWithGoogle, because the caller passed empty names.
                                firebaseAuthWithGoogle(acct!!, false)
                            }
                            else ->{
                                hideProgressContainer()
                                toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
                            }
                        }
                    }else{
                        val postsModels = response.body()!!
                        // Stored login type of the existing account: 1 email and password, 2
                        // Facebook, 3 Google, 4 Apple.
                        val userType = postsModels[0].type
                        when(userType){
                            // Apple-registered email: the current provider session is ended and
                            // the user is told to use Apple.
                            4 ->{
                                if(type == "3"){
                                    googleSignInClient.signOut()
                                }else if(type == "2"){
                                    LoginManager.getInstance().logOut()
                                }
                                hideProgressContainer()
                                toast(this@LoginActivity,"This email address is associated with Apple Log in")
                            }
                            // Google-registered email: a Google attempt logs in with acct's email,
                            // while a Facebook attempt is logged out and refused.
                            3 ->{
                                if(type == "3"){
                                    loginUser(acct!!.email!!,"3")
                                }else if (type == "2"){
                                    hideProgressContainer()
                                    LoginManager.getInstance().logOut()
                                    toast(this@LoginActivity,"This email address is associated with Google Log in")
                                }
                            }
                            // Facebook-registered email: a Facebook attempt logs in directly,
                            // while a Google attempt is signed out and refused.
                            2 ->{
                                if (type == "2"){
                                    loginUser(email!!,"2")
                                }else if(type == "3"){
                                    hideProgressContainer()
                                    googleSignInClient.signOut()
                                    toast(this@LoginActivity,"This email address is associated with Facebook Log in")
                                }
                            }
                            // Password-registered email: social logins are refused and the user is
                            // pointed to the email and password form.
                            1 ->{
                                if (type == "2"){
                                    LoginManager.getInstance().logOut()
                                }
                                else if(type == "3"){
                                    googleSignInClient.signOut()
                                }
                                hideProgressContainer()
                                toast(this@LoginActivity,"Try Log in with using email and password")
                            }
                        }
                    }
                } else {
                    // An unsuccessful or empty response ends the flow with the generic error
                    // toast.
                    hideProgressContainer()
                    toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
                }
            }
            override fun onFailure(call: Call<List<MasterPOJO.CheckUserForget>>, throwable: Throwable?) {
                hideProgressContainer()
                toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
            }
        })
    }

    private fun checkUser(user: FirebaseUser?, type: String) {

        val paramJson = utils.getParamJson(listOf(ParamModel("email",user!!.email),ParamModel("type",type)))
            val loginAPI = RetrofitHelper.getClient(false).create(IMasterAPI.ILoginApi::class.java)
            val userCheckAPI: Call<List<MasterPOJO.CheckUserPOJO>> = loginAPI.checkUser(paramJson)
            userCheckAPI.enqueue(object : Callback<List<MasterPOJO.CheckUserPOJO>> {
                override fun onResponse(call: Call<List<MasterPOJO.CheckUserPOJO>>, response: Response<List<MasterPOJO.CheckUserPOJO>>) {
                    // The response is not used
                }

                override fun onFailure(call: Call<List<MasterPOJO.CheckUserPOJO>>, throwable: Throwable?) {
                    hideProgressContainer()
                    Toast.makeText(this@LoginActivity.baseContext, resources.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show()
                }
            })

    }

    // type: 1 = email and password, 2 = Facebook, 3 = Google

    // Logs in an account that was authenticated through Facebook or Google
    private fun loginUser(email: String,type:String) {
        // Server login for accounts already confirmed by a provider: password is null, and type
        // "2" or "3" tells the server which provider vouched for the email.
        val paramJson = utils.getParamJson(listOf(ParamModel("email",email),ParamModel("password",null),ParamModel("type",
            type
        ),ParamModel("deviceId",onesignalDeviceId)))
        // Logs the full parameter JSON, including the email and device id.
        Log.d(loginTag, "paramJson $paramJson")

        // Used only to re-serialize the parsed response for JSONObject access, as in clickLogin.
        val gson = GsonBuilder().setLenient().create()

        val apiCall = RetrofitHelper.getClient(false).create(IMasterAPI.ILoginApi::class.java).getDetails(paramJson)
        apiCall.enqueue(object : Callback<List<MasterPOJO.LoginPOJO>> {
            override fun onResponse(call: Call<List<MasterPOJO.LoginPOJO>>, response: Response<List<MasterPOJO.LoginPOJO>>) {
                if (response.isSuccessful) {
                    // Same request as clickLogin, and the first element is read the same way.
                    loginRes = response.body()!!
                    val jsonElement = gson.toJson(loginRes)
                    val jsonString = JSONArray(jsonElement).get(0).toString()
                    val loginObject = JSONObject(jsonString)
                    // Unlike clickLogin, a reply other than "Go Ahead" shows only the generic
                    // toast and not the server message.
                    if (loginRes[0].msg == "Go Ahead") {  // User can Login
                        loggedIn(loginObject)
                    } else {
                        hideProgressContainer()
                        toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
                    }
                } else {
                    hideProgressContainer()
                    toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
                }
            }
            override fun onFailure(call: Call<List<MasterPOJO.LoginPOJO>>, throwable: Throwable) {
                hideProgressContainer()
                toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
            }
        })
    }

    /**
     * Registers a provider account with a null password, an empty image, the phone number from the
     * Firebase user, and the given type and device id; a status of 1 continues straight to
     * loginUser with the same email and type.
     */
    private fun signUpUser(user: FirebaseUser, type: String, firstName: String = "", lastName: String = "") {
        val paramJson = utils.getParamJson(listOf(ParamModel("email", user.email), ParamModel("password",null), ParamModel("firstName",firstName), ParamModel("lastName",lastName), ParamModel("image",""),ParamModel("phoneNumber",user.phoneNumber),ParamModel("type",type),ParamModel("deviceId",onesignalDeviceId)))

        val apiCall = RetrofitHelper.getClient(false).create(IMasterAPI.ILoginApi::class.java).signup(paramJson)
        apiCall.enqueue(object : Callback<List<MasterPOJO.SignupPOJO>> {
            override fun onResponse(call: Call<List<MasterPOJO.SignupPOJO>>?, response: Response<List<MasterPOJO.SignupPOJO>>?) {
                if (response!!.isSuccessful) {
                    val signUpResponse = response.body()!!
                    val status = signUpResponse[0].status
                    // status is checked for null before comparing with 1; any other value counts
                    // as a failed sign-up.
                    if (status != null && status == 1) {    // User Registered
                        loginUser(user.email!!,type)
                    } else {
                        hideProgressContainer()
                        toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
                    }
                } else {
                    hideProgressContainer()
                    toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
                }
            }
            override fun onFailure(call: Call<List<MasterPOJO.SignupPOJO>>?, throwable: Throwable?) {
                hideProgressContainer()
                toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
            }
        })
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private fun escapeSql(value: Any): String = value.toString().replace("'", "''")

    /**
     * Copies the server's user fields into SQLite and the shared id holders, marks the agreement
     * accepted, then opens MainActivity after 5000 ms. Any missing key makes body.get throw
     * JSONException.
     */
    private fun loggedIn(body: JSONObject) {
        var userId = body.get("UserId").toString()
        var email = body.get("email").toString()
        var firstName = body.get("firstName").toString()
        var lastName = body.get("lastName").toString()
        var phone = body.get("phoneNumber").toString()
        // image is kept as Any and becomes text through escapeSql's toString.
        var image = body.get("image")
        var type = body.get("type").toString()
        var notification_time = body.get("NotificationTime").toString()

        // The same user id goes into CommonHelper and SessionHelper, as the guest path does with
        // "-9999".
        CommonHelper.userId = userId

        val tableName = SQLiteHelper.USER_TABLE

        SessionHelper.user_Id = userId

        // User has successfully logged in, save this information
        // We need to save user details into SQLite
        dataLayerHelper.open()
        // Deleting first keeps USER_TABLE at one row, the user who just logged in.
        val result = dataLayerHelper.executeQuery("DELETE FROM " + tableName)
        if (result) {
            // The INSERT has no column list, so the values must follow the table's column order.
            // userId and type go in unquoted as numbers; text values are quoted and passed through
            // escapeSql, so a last name O'Neil is stored from 'O''Neil'.
            val result1 = dataLayerHelper.executeQuery("INSERT INTO " + tableName + " VALUES (" + userId + ", '" + escapeSql(email) + "', '" + escapeSql(firstName) + "', '" + escapeSql(lastName) + "', '" + escapeSql(phone) + "', '" + escapeSql(image) + "', " + type + ", '" + escapeSql(notification_time) + "')")
            if (result1) {
                // The row is read back so CommonHelper.setUserData fills its fields from the
                // stored row, not from the JSON.
                val userData = dataLayerHelper.getQuery("SELECT * FROM " + tableName)
                if (userData.count > 0) {
                    userData.moveToNext()
                    CommonHelper.setUserData(userData)
                    // The agreement flag is written only after a full login, so the dialog returns
                    // on later attempts until one succeeds.
                    SharedPref.write("isAgreementAccepted",true)

                    val i = Intent(this@LoginActivity, MainActivity::class.java)
                    // The overlay stays frozen through the 5000 ms wait, and finish takes the
                    // login screen off the back stack.
                    Handler().postDelayed(Runnable {
                        startActivity(i)
                        finish()
                    }, 5000)
                } else {
                    userData.close()
                    hideProgressContainer()
                    toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
                }
            } else {
                hideProgressContainer()
                toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
            }

        } else {
            hideProgressContainer()
            toast(this@LoginActivity,resources.getString(R.string.error_something_wrong))
        }
        // Runs on every branch, including after the delayed start has been posted, so the database
        // is not left open.
        dataLayerHelper.close()
    }

    /**
     * RC_SIGN_IN results belong to the Google sign-in intent; all other results go to the Facebook
     * callbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            //Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, check the account with the server
                val account = task.getResult(ApiException::class.java)
                Log.d(loginTag,"account " + account?.email + " " + account?.displayName + " " + account?.familyName + " " + account?.account?.name + " " + account?.account?.type)
                // Names are left empty because firebaseAuthWithGoogle takes them from the account
                // on the sign-up path; the account goes in as acct.
                checkUser(account?.email,"","","3",null,account)
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                Log.d(loginTag, "Google sign in failed", e)
                hideProgressContainer()
                toast(this@LoginActivity,"Google Sign In Failed")
            }
        }else{
            // Passes Facebook login results to callbackManager, which calls the FacebookCallback
            // registered in facebookLoginSetup.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

// ---------------------------------------- Agreement Dialog ----------------------------------------

    private fun showAgreementDialog(index:Int) {
        // A full-screen translucent dialog without a title; setCancelable(false) below means only
        // the agree button closes it.
        val dialog = Dialog(this@LoginActivity, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.activity_agreement)
        dialog.setCancelable(false)

        val agreementTextView = dialog.findViewById<View>(R.id.agreementText) as TextView
        // Builds one styled text from five parts: plain text, two underlined clickable links and
        // two more plain parts.
        val spannableBuilder = SimplifySpanBuild()
        spannableBuilder.append(SpecialTextUnit("Our ", ContextCompat.getColor(this, R.color.colorBlackShadeNew)))
        spannableBuilder.append(
            SpecialTextUnit("Terms & Conditions",
                ContextCompat.getColor(this, R.color.colorBlueShadeNew)).setClickableUnit(
                SpecialClickableUnit(agreementTextView,
                    OnClickableSpanListener { _, _ ->
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/TermsConditions"))
                        // The Terms & Conditions link opens in a browser through ACTION_VIEW, and
                        // the dialog stays open behind it.
                        startActivity(browserIntent)
                    }).setPressBgColor(
                    ContextCompat.getColor(this, R.color.colorBgAgreementDialog)).showUnderline()
            ))
        spannableBuilder.append(
            SpecialTextUnit(" and ", ContextCompat.getColor(this, R.color.colorBlackShadeNew)))
        spannableBuilder.append(SpecialTextUnit("Privacy Policy",ContextCompat.getColor(this, R.color.colorBlueShadeNew)).setClickableUnit(SpecialClickableUnit(agreementTextView, OnClickableSpanListener { _, _ ->
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/PrivacyPolicy"))
            // The Privacy Policy link works the same way as the Terms & Conditions link.
            startActivity(browserIntent)
        }).setPressBgColor(
            ContextCompat.getColor(this, R.color.colorBgAgreementDialog)).showUnderline()
        ))
        spannableBuilder.append(
            SpecialTextUnit("\nhave been recently updated. To continue using our app,\nplease review and agree to our updated terms.",
            ContextCompat.getColor(this, R.color.colorBlackShadeNew)))

        // Clickable spans act only after the builder's output is set on the same TextView that
        // each SpecialClickableUnit was given.
        agreementTextView.text = spannableBuilder.build()

        val agreementBtn = dialog.findViewById<View>(R.id.agreementBtn) as MaterialButton
        agreementBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Replays the action that opened the dialog: 1 email and password login, 2
                // Facebook, 3 Google. Other values only dismiss. The agreement flag is written
                // later, in loggedIn.
                when(index){
                    1 ->{
                        clickLogin()
                    }
                    2 ->{
                        LoginManager.getInstance().logInWithReadPermissions(this@LoginActivity, listOf(
                            EMAIL
                        )
                        )
                    }
                    3 ->{
                        clickGoogle()
                    }
                }
                // Dismissed after starting the action, so the frozen overlay from that action
                // shows once the dialog is gone.
                dialog.dismiss()
            }
        })

        // Shown on top of the login screen; nothing happens until the agree button is pressed.
        dialog.show()
    }
}
