/*
 * Stand-in for Cloud Firestore's Query (see FirebaseFirestore): equality filters, order and limit over the
 * documents of one collection, read once with get() or followed with addSnapshotListener.
 * Documents are in id order unless ordered by a field; ordering by a field leaves out the
 * documents that lack it, as Firestore does.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String collectionPath;
    private final List<String> filterFields = new ArrayList<>();
    private final List<Object> filterValues = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;

    Query(FirebaseFirestore db, String collectionPath) {
        this.db = db;
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query query = new Query(db, collectionPath);
        query.filterFields.addAll(filterFields);
        query.filterValues.addAll(filterValues);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filterFields.add(field);
        query.filterValues.add(value);
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = run();
        return Tasks.forResult(new QuerySnapshot(documents, DocumentChange.between(new ArrayList<>(), documents)));
    }

    /** The listener hears the current result at once, then each changed result, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(this, listener);
    }

    /** The current result of this query. */
    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : db.readCollection(collectionPath)) {
            boolean matches = true;
            for (int i = 0; i < filterFields.size() && matches; i++) {
                Object fieldValue = document.get(filterFields.get(i));
                matches = fieldValue != null && compare(fieldValue, filterValues.get(i)) == 0;
            }
            for (String field : orderFields) {
                matches &= document.get(field) != null;
            }
            if (matches) {
                result.add(document);
            }
        }
        // A stable sort keeps the id order among documents with equal order values.
        Collections.sort(result, (a, b) -> {
            for (int i = 0; i < orderFields.size(); i++) {
                int order = compare(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
                if (order != 0) {
                    return orderDirections.get(i) == Direction.DESCENDING ? -order : order;
                }
            }
            return 0;
        });
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    /** Numbers compare by value, strings and booleans naturally; values of other kinds never match. */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (Objects.equals(a, b)) {
            return 0;
        }
        // Different kinds: order by kind name, so a sort stays consistent.
        return a.getClass().getName().compareTo(b.getClass().getName()) < 0 ? -1 : 1;
    }
}
