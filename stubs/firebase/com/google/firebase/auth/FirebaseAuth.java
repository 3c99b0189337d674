// Stand-in for com.google.firebase.auth.FirebaseAuth, kept in-memory for this project.
// The app only uses it as a field type.
package com.google.firebase.auth;

public class FirebaseAuth {
}
