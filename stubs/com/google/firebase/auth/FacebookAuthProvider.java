// Stands in for com.google.firebase.auth.FacebookAuthProvider (Firebase Auth, not served here): a
// credential from a Facebook login; an access token carries no ID token.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", null);
    }
}
