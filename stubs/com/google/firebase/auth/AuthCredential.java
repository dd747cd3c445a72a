// Stands in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served here): the sign-in
// provider and the ID token it gave, if any.
package com.google.firebase.auth;

public class AuthCredential {

    final String mProvider;
    final String mIdToken;

    AuthCredential(String provider, String idToken) {
        mProvider = provider;
        mIdToken = idToken;
    }
}
