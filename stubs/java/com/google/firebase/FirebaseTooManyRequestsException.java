// Stand-in for Firebase's FirebaseTooManyRequestsException (the Firebase libraries are not served here).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
