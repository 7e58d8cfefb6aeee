/*
 * Stand-in for Cloud Storage for Firebase's UploadTask (see FirebaseStorage): an upload, whose
 * snapshot carries the stored object's metadata.
 */
package com.google.firebase.storage;

public abstract class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
