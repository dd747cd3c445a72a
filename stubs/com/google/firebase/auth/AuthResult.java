// Stands in for com.google.firebase.auth.AuthResult (Firebase Auth, not served here): what a sign-in
// yields.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
