/*
 * Part of the Cloud Firestore stand-in (see FirebaseFirestore): the writes a WriteBatch or a
 * Transaction collects, applied together by FirebaseFirestore.commit.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class Writes {

    /** One write: the new fields of a document from its current ones (null: the document is deleted). */
    interface Write {
        Map<String, Object> apply(Map<String, Object> current) throws FirebaseFirestoreException;
    }

    final FirebaseFirestore db;
    final List<String> paths = new ArrayList<>();
    final List<Write> writes = new ArrayList<>();

    Writes(FirebaseFirestore db) {
        this.db = db;
    }

    void addSet(DocumentReference documentRef, Object data) {
        final Map<String, Object> fields = FirebaseFirestore.toFields(data);
        add(documentRef, current -> fields);
    }

    void addUpdate(final DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        final List<Object> pairs = new ArrayList<>();
        pairs.add(field);
        pairs.add(value);
        pairs.addAll(java.util.Arrays.asList(moreFieldsAndValues));
        add(documentRef, current -> {
            if (current == null) {
                throw new FirebaseFirestoreException("No document to update: " + documentRef.getPath());
            }
            Map<String, Object> updated = new LinkedHashMap<>(current);
            // An odd count silently drops the last name here; Firestore's update throws
            // IllegalArgumentException.
            for (int i = 0; i + 1 < pairs.size(); i += 2) {
                String name = (String) pairs.get(i);
                Object newValue = pairs.get(i + 1);
                if (newValue instanceof FieldValue) {
                    newValue = ((FieldValue) newValue).applyTo(updated.get(name));
                } else if (newValue != null) {
                    newValue = FirebaseFirestore.plain(FirebaseFirestore.GSON.toJsonTree(newValue));
                }
                // A dotted name becomes one top-level key here; Firestore's update reads dots as a
                // path into nested maps.
                updated.put(name, newValue);
            }
            return updated;
        });
    }

    void addDelete(DocumentReference documentRef) {
        add(documentRef, current -> null);
    }

    private void add(DocumentReference documentRef, Write write) {
        paths.add(documentRef.getPath());
        writes.add(write);
    }
}
