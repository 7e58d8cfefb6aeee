/*
 * Stand-in for Cloud Storage for Firebase's FirebaseStorage (com.google.firebase:firebase-storage
 * is not served). Objects are plain files under a local root folder: the system property
 * "firebase.storage.root" when set, else a new folder in java.io.tmpdir made once per process.
 * At first use the root is seeded with the objects under seed/ beside this file
 * (LibraryDB/LibraryDB.txt). Transfers run on the main thread after the caller has added its
 * listeners, as the callbacks of the real service arrive later.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class FirebaseStorage {

    private static final String[] SEED_OBJECTS = {"LibraryDB/LibraryDB.txt"};
    private static FirebaseStorage instance;

    final File root;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                String rootSetting = System.getProperty("firebase.storage.root");
                File root = rootSetting != null ? new File(rootSetting)
                        : Files.createTempDirectory("firebase-storage").toFile();
                for (String name : SEED_OBJECTS) {
                    File object = new File(root, name);
                    if (!object.exists()) {
                        object.getParentFile().mkdirs();
                        try (InputStream in = FirebaseStorage.class.getResourceAsStream("seed/" + name)) {
                            Files.copy(in, object.toPath());
                        }
                    }
                }
                instance = new FirebaseStorage(root);
            } catch (IOException e) {
                throw new IllegalStateException("The storage root could not be set up", e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
