// Stand-in for com.google.firebase.database.DatabaseException, kept in-memory for this project.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
