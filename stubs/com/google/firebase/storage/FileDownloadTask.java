/*
 * Stand-in for Cloud Storage for Firebase's FileDownloadTask (see FirebaseStorage): a download of
 * an object into a local file.
 */
package com.google.firebase.storage;

public abstract class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }
}
