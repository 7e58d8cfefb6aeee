/*
 * Stand-in for Cloud Storage for Firebase's StorageMetadata (see FirebaseStorage): when the object
 * file was last written.
 */
package com.google.firebase.storage;

public class StorageMetadata {

    private final long updatedTimeMillis;

    StorageMetadata(long updatedTimeMillis) {
        this.updatedTimeMillis = updatedTimeMillis;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }
}
