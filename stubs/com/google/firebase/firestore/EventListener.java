/*
 * Stand-in for Cloud Firestore's EventListener (see FirebaseFirestore): called on the main thread
 * with each new query result.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
