// Stands in for the backend's login and account endpoints (LoginAPI/Login/..., IMasterAPI.ILoginApi and
// IForgetPassword): users of the "users" table; sign-ups, codes, passwords and pictures are kept there.
package stubserver

import com.google.gson.JsonObject
import java.util.Random

internal fun StubServer.loginEndpoints() {
    val random = Random()
    fun user(email: String?) = store["users"].firstOrNull { it.str("email").equals(email, true) }
    // The code the backend would mail; tests read it from the user's row.
    fun newCode(user: JsonObject) = String.format("%04d", random.nextInt(10000)).also { user.addProperty("Code", it) }
    // LoginPOJO: the app writes every field to its user table, so all are sent, failed or not.
    fun login(status: Int, msg: String, u: JsonObject = JsonObject()) = listOf(mapOf(
        "Status" to status, "Msg" to msg, "NotificationTime" to u.str("NotificationTime"), "UserId" to u.int("UserId"),
        "firstName" to u.str("firstName"), "lastName" to u.str("lastName"), "email" to u.str("email"),
        "phoneNumber" to u.str("phoneNumber"), "type" to u.int("type"), "image" to u.str("image")))

    on("LoginAPI/Login/CheckUser") { r ->
        if (user(r["email"]) != null) listOf(mapOf("Status" to 1, "Msg" to "User with this email already exists"))
        else listOf(mapOf("Status" to 0, "Msg" to "Email is available"))
    }

    // Type 1 (email and password) gets a code for the forgotten-password screens.
    on("LoginAPI/Login/getUserType") { r ->
        val u = user(r["email"])
        if (u == null) listOf(mapOf("Status" to 0, "Msg" to "Email does not exist", "Type" to 0))
        else {
            if (u.int("type") == 1) newCode(u)
            listOf(mapOf("Status" to 1, "Msg" to "User exists", "Type" to u.int("type")))
        }
    }

    // Status 1 when an update is out; UpdateType 2 below the minimum version (forced), 1 below the latest, 0 none.
    on("LoginAPI/Login/checkAppVersion") { r ->
        val app = store["appVersions"].firstOrNull { it.str("Platform").equals(r["Platform"], true) } ?: JsonObject()
        val sent = r["appVersion"] ?: ""
        val type = when {
            compareVersions(sent, app.str("Minimum")) < 0 -> 2
            compareVersions(sent, app.str("Latest")) < 0 -> 1
            else -> 0
        }
        listOf(mapOf("Status" to (if (type > 0) 1 else 0), "UpdateType" to type,
            "Msg" to (if (type > 0) "Version ${app.str("Latest")} is available" else "The app is up to date")))
    }

    // type 1 signs in with the password; 2 (Facebook) and 3 (Google) send none and must match the account's type.
    on("LoginAPI/Login/Login") { r ->
        val u = user(r["email"])
        when {
            u == null -> login(0, "User does not exist")
            r["type"] == "1" && (r["password"] == null || r["password"] != u.str("password")) -> login(0, "Invalid email or password")
            r["type"] != u.str("type") -> login(0, "This email signs in another way")
            else -> {
                u.addProperty("deviceId", r["deviceId"] ?: "")
                login(1, "Go Ahead", u)
            }
        }
    }

    // A new account, or (ProfileUpdate "1") a new picture for UserId.
    on("LoginAPI/Login/SignUp") { r ->
        if (r["ProfileUpdate"] == "1") {
            val u = store["users"].firstOrNull { it.str("UserId") == r["UserId"] }
            u?.addProperty("image", r["Image"] ?: "")
            listOf(mapOf("Status" to (if (u != null) 1 else 0), "Msg" to (if (u != null) "Profile updated" else "User does not exist"), "Code" to "", "userId" to (u?.int("UserId") ?: 0)))
        } else if (user(r["email"]) != null) {
            listOf(mapOf("Status" to 0, "Msg" to "User with this email already exists", "Code" to "", "userId" to 0))
        } else {
            val u = JsonObject()
            u.addProperty("UserId", store.nextId("users", "UserId"))
            for (name in listOf("email", "password", "firstName", "lastName", "image", "phoneNumber", "deviceId", "LastSignedInCountry", "LastSignedInCity", "LastKnownCity")) {
                r[name]?.let { u.addProperty(name, it) }
            }
            u.addProperty("type", r["type"]?.toIntOrNull() ?: 1)
            u.addProperty("NotificationTime", "9:00 PM")
            store["users"].add(u)
            listOf(mapOf("Status" to 1, "Msg" to "User registered", "Code" to "", "userId" to u.int("UserId")))
        }
    }

    on("LoginAPI/Login/verifyCode") { r ->
        val u = user(r["email"])
        val ok = u != null && u.str("Code").isNotEmpty() && u.str("Code") == r["Code"]
        val v = if (ok) u!! else JsonObject()
        listOf(mapOf("Status" to (if (ok) 1 else 0), "Msg" to (if (ok) "Code verified" else "Invalid Code"), "firstName" to v.str("firstName"),
            "lastName" to v.str("lastName"), "email" to v.str("email"), "phoneNumber" to v.str("phoneNumber"), "type" to v.int("type")))
    }

    on("LoginAPI/Login/resendCode") { r ->
        val u = user(r["email"])?.takeIf { it.int("type") == 1 }
        if (u == null) listOf(mapOf("Status" to 0, "Msg" to "No email and password account has this email", "Code" to "", "email" to (r["email"] ?: "")))
        else listOf(mapOf("Status" to 1, "Msg" to "Code sent", "Code" to newCode(u), "email" to u.str("email")))
    }

    on("LoginAPI/Login/ChangeForgotPassword") { r ->
        val u = user(r["email"])?.takeIf { it.int("type") == 1 }
        if (u == null) listOf(mapOf("Status" to 0, "Msg" to "No email and password account has this email"))
        else {
            u.addProperty("password", r["Password"] ?: "")
            u.remove("Code")
            listOf(mapOf("Status" to 1, "Msg" to "Password changed"))
        }
    }
}

/** Compares dotted versions ("1.4.7") part by part, as numbers. */
internal fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}
