/*
 * Stand-in for Cloud Firestore's DocumentChange (see FirebaseFirestore): one document added,
 * modified (changed or moved) or removed between two results of a query. Applied in list order,
 * the removals and then the other changes turn the old list into the new one.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the changes between two query results on a working copy of the old list: removals first,
 * then each new position is filled by adding a document or moving it; indexes are counted in that
 * copy as it stands.
 */
public class DocumentChange {

    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final DocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    private DocumentChange(Type type, DocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }

    static List<DocumentChange> between(List<DocumentSnapshot> before, List<DocumentSnapshot> after) {
        List<DocumentChange> changes = new ArrayList<>();
        List<DocumentSnapshot> working = new ArrayList<>(before);
        for (DocumentSnapshot old : before) {
            if (indexOf(after, old.getPath()) < 0) {
                int index = indexOf(working, old.getPath());
                working.remove(index);
                changes.add(new DocumentChange(Type.REMOVED, old, index, -1));
            }
        }
        for (int i = 0; i < after.size(); i++) {
            DocumentSnapshot document = after.get(i);
            int index = indexOf(working, document.getPath());
            if (index < 0) {
                working.add(i, document);
                changes.add(new DocumentChange(Type.ADDED, document, -1, i));
            } else if (index != i || !working.get(index).sameAs(document)) {
                working.remove(index);
                working.add(i, document);
                changes.add(new DocumentChange(Type.MODIFIED, document, index, i));
            }
        }
        return changes;
    }

    private static int indexOf(List<DocumentSnapshot> documents, String path) {
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
