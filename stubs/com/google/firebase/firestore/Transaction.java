/*
 * Stand-in for Cloud Firestore's Transaction (see FirebaseFirestore.runTransaction): the writes
 * made in the function are applied together when it returns.
 */
package com.google.firebase.firestore;

public class Transaction extends Writes {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    Transaction(FirebaseFirestore db) {
        super(db);
    }

    public Transaction update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        addUpdate(documentRef, field, value, moreFieldsAndValues);
        return this;
    }

    public Transaction delete(DocumentReference documentRef) {
        addDelete(documentRef);
        return this;
    }
}
