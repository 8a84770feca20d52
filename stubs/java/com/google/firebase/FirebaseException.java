// Stand-in for Firebase's FirebaseException (the Firebase libraries are not served here).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
