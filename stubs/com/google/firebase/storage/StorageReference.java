/*
 * Stand-in for Cloud Storage for Firebase's StorageReference (see FirebaseStorage): the path of one
 * object, a file under the storage root; uploads and downloads copy the bytes.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path;
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined = joined.isEmpty() ? segment : joined + "/" + segment;
            }
        }
        return new StorageReference(storage, joined);
    }

    private File object() {
        return new File(storage.root, path);
    }

    /** Uploads a local file (a file: uri), replacing the object. */
    public UploadTask putFile(final Uri uri) {
        UploadTask task = new UploadTask() {
            @Override
            TaskSnapshot transfer() throws Exception {
                File object = object();
                object.getParentFile().mkdirs();
                // Only the uri's path is read as a local file; Firebase's putFile also takes
                // content: uris, read through the content resolver.
                Files.copy(new File(uri.getPath()).toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return new TaskSnapshot(new StorageMetadata(object.lastModified()));
            }
        };
        storage.mainHandler.post(task::run);
        return task;
    }

    public FileDownloadTask getFile(Uri destinationUri) {
        return getFile(new File(destinationUri.getPath()));
    }

    /** Downloads the object over the given file. */
    public FileDownloadTask getFile(final File destinationFile) {
        FileDownloadTask task = new FileDownloadTask() {
            @Override
            TaskSnapshot transfer() throws Exception {
                Files.copy(existingObject().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return new TaskSnapshot();
            }
        };
        storage.mainHandler.post(task::run);
        return task;
    }

    public Task<StorageMetadata> getMetadata() {
        try {
            // The task is complete on return; Firebase's getMetadata fetches from the service and
            // completes later.
            return Tasks.forResult(new StorageMetadata(existingObject().lastModified()));
        } catch (StorageException e) {
            return Tasks.forException(e);
        }
    }

    private File existingObject() throws StorageException {
        File object = object();
        if (!object.isFile()) {
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: " + path);
        }
        return object;
    }
}
