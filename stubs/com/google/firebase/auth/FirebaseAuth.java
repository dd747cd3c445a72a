// Stands in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served here). There is no
// Firebase project to ask, so a sign-in takes the user from the provider's ID token (a JWT: its
// email, name and phone_number claims); a credential without one (a Facebook access token) cannot
// be read without the provider's servers, and that sign-in fails.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] parts = credential.mIdToken == null ? new String[0] : credential.mIdToken.split("\\.");
        if (parts.length != 3) {
            return Tasks.forException(new IllegalArgumentException(
                    "A " + credential.mProvider + " credential without an ID token cannot be verified here"));
        }
        JsonObject claims;
        try {
            claims = JsonParser.parseString(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        FirebaseUser user = new FirebaseUser(claim(claims, "email"), claim(claims, "name"),
                claim(claims, "phone_number"));
        mCurrentUser = user;
        return Tasks.forResult(() -> user);
    }

    private static String claim(JsonObject claims, String name) {
        JsonElement value = claims.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
