// Stand-in for com.google.firebase.database.Query, kept in-memory for this project.
// A query here is just a path in the process-wide in-memory tree.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final List<String> segments;

    Query(List<String> segments) {
        this.segments = segments;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.addListener(getRef(), listener, false);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addListener(getRef(), listener, true);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.removeListener(segments, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeListener(segments, listener, true);
    }

    public void keepSynced(boolean keepSynced) {
        // Nothing to do: the tree is in memory.
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(segments);
    }
}
