// Stand-in for the Firebase realtime client's FirebaseError (com.firebase.client): why a listener
// was cancelled.
package com.firebase.client;

public class FirebaseError {
    private final String message;

    public FirebaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
