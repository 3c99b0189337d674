// Stand-in for com.google.firebase.database.DatabaseReference, kept in-memory for this project.
// Identified by its path in the process-wide in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> segments) {
        super(Collections.unmodifiableList(new ArrayList<>(segments)));
    }

    public DatabaseReference child(String path) {
        List<String> result = new ArrayList<>(segments);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return new DatabaseReference(result);
    }

    public String getKey() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    public void setValue(Object value) {
        // Only null, strings, booleans, numbers and string-keyed maps are accepted here, while
        // Firebase also writes lists and objects through their public fields or getters.
        FirebaseDatabase.write(segments, value);
    }

    public void removeValue() {
        FirebaseDatabase.write(segments, null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference
                && segments.equals(((DatabaseReference) other).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
