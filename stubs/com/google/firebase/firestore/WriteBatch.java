/*
 * Stand-in for Cloud Firestore's WriteBatch (see FirebaseFirestore): collects writes and applies
 * them together on commit; if one fails (an update of a missing document), none is applied.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class WriteBatch extends Writes {

    WriteBatch(FirebaseFirestore db) {
        super(db);
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        addSet(documentRef, data);
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        addUpdate(documentRef, field, value, moreFieldsAndValues);
        return this;
    }

    public WriteBatch delete(DocumentReference documentRef) {
        addDelete(documentRef);
        return this;
    }

    public Task<Void> commit() {
        Exception failure = db.commit(this);
        return failure == null ? Tasks.forResult((Void) null) : Tasks.<Void>forException(failure);
    }
}
