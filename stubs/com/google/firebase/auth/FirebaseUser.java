// Stands in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served here): the signed-in
// user's profile as the sign-in provider's ID token states it.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String mEmail;
    private final String mDisplayName;
    private final String mPhoneNumber;

    FirebaseUser(String email, String displayName, String phoneNumber) {
        mEmail = email;
        mDisplayName = displayName;
        mPhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
