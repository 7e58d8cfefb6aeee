/*
 * Stand-in for Cloud Firestore's ListenerRegistration (see FirebaseFirestore): remove() stops the
 * listener; no event is delivered after it.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
