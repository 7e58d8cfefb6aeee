/*
 * Stand-in for Cloud Firestore's FirebaseFirestoreException (see FirebaseFirestore): the failure
 * of a write, a transaction or a listener.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
