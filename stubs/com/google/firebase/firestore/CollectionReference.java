/*
 * Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore): a query over all
 * documents of one collection, and the way to name or add its documents.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, collectionPath + "/" + documentPath);
    }

    /** Adds a document under a new random id. */
    public Task<DocumentReference> add(Object data) {
        final DocumentReference documentRef = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        return documentRef.set(data).continueWith(task -> {
            task.getResult();
            return documentRef;
        });
    }
}
