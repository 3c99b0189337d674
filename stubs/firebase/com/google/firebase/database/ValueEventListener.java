// Stand-in for com.google.firebase.database.ValueEventListener, kept in-memory for this project.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
