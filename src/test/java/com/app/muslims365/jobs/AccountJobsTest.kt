/*
 * Walks the account flows through LoginActivity, its follow-on screens and MainActivity's drawer
 * against the stub server, whose store holds the user records the app sends. Every test starts as
 * a guest with a saved place. The local tbl_user row, read fresh by userRow, and CommonHelper show
 * the app's signed-in state, while server.store["users"] shows what reached the server. The Google
 * and Facebook sign-ins cannot run here, so the activity is handed the result or profile they
 * would give. Asynchronous steps are awaited through waitUntil on a visible effect: a row, toast,
 * alert, field error or finishing activity.
 */
package com.app.muslims365.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.app.muslims365.AppTestSupport.launch
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.next
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.str
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Jobs B1-B10: log in, sign up, guest, forgotten password, log out, profile picture. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * The seeded store holds four users, as the sign-up tests assert before a new one is added.
     */
    private val server = server()

    @Before
    fun signedOut() {
        seedSavedPlace()
        // CommonHelper's session is reset to the guest id with no user data, so each test begins
        // signed out.
        CommonHelper.userId = "-9999"
        CommonHelper.userData = null
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun lastAlert() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /**
     * Opens the database through a new helper on each call. It returns the first tbl_user row's
     * columns as strings, with nulls as empty, or null when the table is empty, which the tests
     * read as signed out.
     */
    private fun userRow(): List<String>? = SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
        db.rawQuery("SELECT * FROM " + SQLiteHelper.USER_TABLE, null).use { c ->
            if (c.moveToFirst()) (0 until c.columnCount).map { c.getString(it) ?: "" } else null
        }
    }
    /** Amina's tbl_user row, as her login leaves it. */
    private fun seedUser() = SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase.use {
        // Column 5 is read later as the image and column 6 as the login type: here a blank image
        // and type 1.
        it.execSQL("INSERT INTO " + SQLiteHelper.USER_TABLE + " VALUES (1, 'amina@example.com', 'Amina', 'Khan', '', '', 1, '9:00 PM')")
    }
    /**
     * The stored installId, which sign-in and sign-up are expected to send to the server as
     * deviceId.
     */
    private fun oneSignalId() = RuntimeEnvironment.getApplication().getSharedPreferences("OneSignal", 0).getString("installId", null)

    @Test
    fun b1_loginWithEmailAfterTheAgreement() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.txtEmail, "amina@example.com")
        login.type(R.id.txtPassword, "salaam123")
        // isAgreementAccepted is still unset here, so the tap raises the agreement dialog. Tests
        // that want the login to go straight on write the flag true first.
        login.tap(R.id.cmdLogin)
        // The first time, the agreement comes first; accepting it goes on with the login.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreementBtn).performClick()
        waitUntil { userRow() != null }
        assertEquals(listOf("1", "amina@example.com", "Amina", "Khan"), userRow()!!.take(4))
        assertEquals("1", CommonHelper.userId)
        assertTrue(SharedPref.read("isAgreementAccepted", false))
        assertEquals(oneSignalId(), server.store["users"][0].str("deviceId"))
        // Five seconds of looper time pass before MainActivity is expected to have been started.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun b1_wrongPasswordAndEmptyOrBadEmailAreRefused() {
        SharedPref.write("isAgreementAccepted", true)
        val login = launch(LoginActivity::class.java)
        // Each tap is refused in turn: empty email, malformed email, empty password, and finally
        // the server's answer for the wrong password. No local row is written and the session
        // stays a guest.
        login.tap(R.id.cmdLogin)
        assertEquals(login.getString(R.string.please_enter_email_alert), lastAlert())
        login.type(R.id.txtEmail, "amina@")
        login.tap(R.id.cmdLogin)
        assertEquals(login.getString(R.string.invalid_email_alert), lastAlert())
        login.type(R.id.txtEmail, "amina@example.com")
        login.tap(R.id.cmdLogin)
        assertEquals(login.getString(R.string.please_enter_password_alert), lastAlert())
        login.type(R.id.txtPassword, "salaam124")
        login.tap(R.id.cmdLogin)
        waitUntil { lastAlert() == "Invalid email or password" }
        assertEquals(null, userRow())
        assertEquals("-9999", CommonHelper.userId)
    }

    @Test
    fun b4_continueAsGuestThenTheSignInGate() {
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.continueAsGuestLabel)
        // Five seconds of looper time let the delayed move to MainActivity happen before next()
        // reads the started activity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val main = next(login) as MainActivity
        assertEquals("-9999", CommonHelper.userId)
        assertEquals(main.getString(R.string.guest_user), main.findViewById<TextView>(R.id.text_user_name).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.editProfileImage).visibility)
        // A guest asking for favourite masjids is offered the login screen, which replaces MainActivity.
        main.getAdhanFavMasjidMenu().performClick()
        // Accepting the dialog starts LoginActivity and finishes MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun b5_signUpWithEmail() {
        val signUp = next(launch(LoginActivity::class.java).also { it.tap(R.id.Signup_label) })
        // The steps run in order and build on one another. Each one adds a field, and the expected
        // alert names the next field that is missing or wrong, ending at the unticked terms box.
        val checks = listOf<Pair<() -> Unit, String>>(
            { } to signUp.getString(R.string.first_name_alert),
            { signUp.type(R.id.text_first_name, "Zainab") } to signUp.getString(R.string.last_name_alert),
            { signUp.type(R.id.text_last_name, "Malik"); signUp.type(R.id.text_email, "zainab@") } to signUp.getString(R.string.invalid_email_alert),
            { signUp.type(R.id.text_email, "zainab@example.com"); signUp.type(R.id.text_password, "noor1") } to "Please confirm password",
            { signUp.type(R.id.text_confirm_password, "noor2") } to "Password does not match!",
            { signUp.type(R.id.text_confirm_password, "noor1") } to "Please agree with Terms of Services and Privacy Policy")
        for ((step, alert) in checks) {
            step()
            signUp.tap(R.id.cmd_signup)
            assertEquals(alert, lastAlert())
        }
        // None of the refused attempts reached the server: it still holds only the four seeded
        // users.
        assertEquals(4, server.store["users"].size)
        signUp.tap(R.id.checkBox)
        signUp.tap(R.id.cmd_signup)
        waitUntil { signUp.isFinishing }
        val row = server.store["users"].last()
        // Besides the form fields, the new server record carries the last signed-in country and
        // city and the stored installId.
        assertEquals(listOf("zainab@example.com", "noor1", "Malik", "Pakistan", "Karachi", oneSignalId()),
            listOf("email", "password", "lastName", "LastSignedInCountry", "LastSignedInCity", "deviceId").map { row.str(it) })
        // The local row takes the UserId the server assigned to the new record.
        assertEquals(listOf(row.str("UserId"), "zainab@example.com", "Zainab", "Malik"), userRow()!!.take(4))
        assertTrue(SharedPref.read("isAgreementAccepted", false))
        assertEquals(MainActivity::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)
    }

    @Test
    fun b5_anEmailAlreadyUsedIsRefused() {
        val signUp = next(launch(LoginActivity::class.java).also { it.tap(R.id.Signup_label) })
        mapOf(R.id.text_first_name to "A", R.id.text_last_name to "K", R.id.text_email to "maryam@example.com",
            R.id.text_password to "x", R.id.text_confirm_password to "x").forEach { (id, text) -> signUp.type(id, text) }
        signUp.tap(R.id.checkBox)
        signUp.tap(R.id.cmd_signup)
        // The email belongs to a seeded user, so the server refuses it with a toast and the
        // sign-up screen stays open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "User with this email already exist" }
        assertEquals(4, server.store["users"].size)
        assertFalse(signUp.isFinishing)
    }

    @Test
    fun b6_b7_b8_forgotPasswordCodeAndNewPassword() {
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.forget_password_label_login)
        val email = login.findViewById<TextInputLayout>(R.id.forget_password_container)
        // The first address is unknown to the server and the second belongs to a Google-login
        // account. Each one is expected to show its own error on the email field.
        for ((address, error) in listOf("nobody@example.com" to "Email does not exist", "yusuf@example.com" to "Unable to change password for Google based login")) {
            email.editText!!.setText(address)
            login.tap(R.id.forget)
            waitUntil { email.error == error }
        }
        email.editText!!.setText("amina@example.com")
        login.tap(R.id.forget)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val verify = next(login)
        // The code is read from the server's record of the first seeded user.
        val code = server.store["users"][0].str("Code")
        val boxes = listOf(R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4)
        // Each digit is shifted by one modulo 10, so 7 becomes 8 and 9 becomes 0. Every box is
        // then wrong, and the code must be refused.
        boxes.forEachIndexed { i, id -> verify.type(id, ((code[i] - '0' + 1) % 10).toString()) }
        verify.tap(R.id.verify)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid Code" }
        // A new code can be asked for once the 30 s countdown has run out.
        val resend = verify.findViewById<View>(R.id.resend)
        // Resend stays disabled while the 30-second countdown runs. Idling 30 s of looper time
        // enables it, and sending again disables it once more.
        assertFalse(resend.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        resend.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Code Send!!" }
        assertFalse(resend.isEnabled)
        // The resent code replaces the first one in the store, so it is read again before being
        // typed.
        val code2 = server.store["users"][0].str("Code")
        boxes.forEachIndexed { i, id -> verify.type(id, code2[i].toString()) }
        verify.tap(R.id.verify)
        waitUntil { verify.isFinishing }
        val change = next(verify)
        change.findViewById<TextInputLayout>(R.id.new_password_container).editText!!.setText("sabr777")
        change.findViewById<TextInputLayout>(R.id.confirm_password_container).editText!!.setText("sabr778")
        change.tap(R.id.confirm_password)
        // A mismatch is shown as the confirm field's error. The server password changes only after
        // the matching second attempt.
        assertEquals("Password does not match", change.findViewById<TextInputLayout>(R.id.confirm_password_container).error)
        change.findViewById<TextInputLayout>(R.id.confirm_password_container).editText!!.setText("sabr777")
        change.tap(R.id.confirm_password)
        waitUntil { change.isFinishing }
        assertEquals("sabr777", server.store["users"][0].str("password"))
    }

    /** Google's sign-in screen cannot run here: its result is handed back with an account whose ID token names the user. */
    private fun signInWithGoogle(login: Activity, email: String, name: String) {
        login.tap(R.id.cmdGoogleLogin)
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(9001, request.requestCode)
        // The middle segment of the ID token is URL-safe Base64 with no padding or wrapping and
        // carries the email and name. The outer segments are fixed.
        val claims = Base64.encodeToString("""{"email":"$email","name":"$name"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val account = GoogleSignInAccount.zaa("g-$email", "e30.$claims.sig", email, name, name.substringBefore(' '),
            name.substringAfter(' '), null, 4102444800L, "g-$email", HashSet<com.google.android.gms.common.api.Scope>())
        // The result is delivered to the request the login started, with the account under the
        // googleSignInAccount extra.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
    }

    @Test
    fun b2_signInWithGoogle() {
        SharedPref.write("isAgreementAccepted", true)
        val login = launch(LoginActivity::class.java)
        // An email-and-password account is not signed in through Google.
        signInWithGoogle(login, "amina@example.com", "Amina Khan")
        // An email-and-password account from the seed is refused through Google with a toast, and
        // no local row is written.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Try Log in with using email and password" }
        // A new Google user is signed up (type 3, names from the account) and logged in.
        signInWithGoogle(login, "zainab@example.com", "Zainab Malik")
        waitUntil { userRow() != null }
        val row = server.store["users"].last()
        assertEquals(listOf("zainab@example.com", "Zainab", "Malik", "3", oneSignalId()),
            listOf("email", "firstName", "lastName", "type", "deviceId").map { row.str(it) })
        assertEquals(listOf(row.str("UserId"), "zainab@example.com", "Zainab", "Malik"), userRow()!!.take(4))
        // Column 6, the login type, is 3 for a Google sign-up.
        assertEquals("3", userRow()!![6])
    }

    /** A one-word Google name signs up with an empty last name. */
    @Test
    fun b2_aOneWordGoogleName() {
        SharedPref.write("isAgreementAccepted", true)
        signInWithGoogle(launch(LoginActivity::class.java), "hamza@example.com", "Hamza")
        waitUntil { userRow() != null }
        assertEquals(listOf("Hamza", ""), listOf("firstName", "lastName").map { server.store["users"].last().str(it) })
    }

    /** The button opens the SDK's login screen; Facebook's sign-in and Graph profile cannot run here: the profile they give is handed to the activity's checkUser. */
    @Test
    fun b3_signInWithFacebook() {
        SharedPref.write("isAgreementAccepted", true)
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.cmdfbLogin)
        assertEquals(FacebookActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val checkUser = LoginActivity::class.java.getDeclaredMethod("checkUser", String::class.java, String::class.java,
            String::class.java, String::class.java, AccessToken::class.java, GoogleSignInAccount::class.java).apply { isAccessible = true }
        val token = AccessToken("fb-token", "placeholder-facebook-app-id", "fb-user", null, null, null, null, null, null, null)
        // checkUser is private, so reflection calls it with the profile values. The first email
        // belongs to a Google-login account and is refused; the second leads to a local row.
        checkUser.invoke(login, "yusuf@example.com", "Yusuf", "Ali", "2", token, null)
        waitUntil { ShadowToast.getTextOfLatestToast() == "This email address is associated with Google Log in" }
        checkUser.invoke(login, "bilal@example.com", "Bilal", "Ahmed", "2", token, null)
        waitUntil { userRow() != null }
        assertEquals(listOf("3", "bilal@example.com", "Bilal", "Ahmed"), userRow()!!.take(4))
        // The local row gets id 3, and the server record at index 2 carries the stored installId.
        assertEquals(oneSignalId(), server.store["users"][2].str("deviceId"))
    }

    @Test
    fun b9_logOutAndLogInFromTheDrawer() {
        seedUser()
        SharedPref.write("isAgreementAccepted", true)
        val main = launchReturning()
        assertEquals("amina@example.com", main.findViewById<TextView>(R.id.text_user_email).text.toString())
        assertEquals("Amina Khan", main.findViewById<TextView>(R.id.text_user_name).text.toString())
        main.tap(R.id.cmd_logout)
        // Logging out deletes the local row and clears the agreement flag before opening the login
        // screen.
        assertEquals(null, userRow())
        assertFalse(SharedPref.read("isAgreementAccepted", true))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Back as a guest, the same button reads "Login" and opens the login screen.
        val guest = launchReturning()
        val button = guest.findViewById<TextView>(R.id.cmd_logout)
        assertEquals(guest.getString(R.string.login), button.text.toString())
        button.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
    }

    @Test
    fun b10_changeTheProfilePictureFromTheGallery() {
        seedUser()
        val main = launchReturning()
        // Storage permission is granted up front, so choosing the gallery leads straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.tap(R.id.editProfileImage)
        // The second radio option in the sheet is the gallery choice, which starts an ACTION_PICK
        // for a result.
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picture = File(main.cacheDir, "picked.png")
        // A 40×40 PNG is written to the cache, and its file URI is returned as the picked image.
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        waitUntil { userRow()!![5].isNotEmpty() }
        // The picture is stored in column 5 as a JPEG data URI, the same string the server record
        // holds.
        assertTrue(userRow()!![5].startsWith("data:image/jpeg;base64,"))
        assertEquals(userRow()!![5], server.store["users"][0].str("image"))
    }
}
