// Stand-in for com.google.firebase.storage.FirebaseStorage, kept in-memory for this project.
// The app only uses it as a field type.
package com.google.firebase.storage;

public class FirebaseStorage {
}
