/*
 * Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore is not
 * served). A small in-memory document database that lives as long as the app process: documents
 * are kept by path ("Collection/doc/SubCollection/doc"), reads return copies, batches and
 * transactions are applied as one, and query listeners hear every change on the main thread.
 * Objects are mapped to fields and back by Gson (field names are the Java field names). The
 * documents the app only reads are seeded at first use from firestore_seed.json beside this file.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    static final Gson GSON = new Gson();
    private static FirebaseFirestore instance;

    /** Document path to its fields; the key order is the document id order of each collection. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<QueryListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("firestore_seed.json")) {
            if (in != null) {
                Map<String, Object> seed = (Map<String, Object>) plain(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                for (Map.Entry<String, Object> entry : seed.entrySet()) {
                    documents.put(entry.getKey(), (Map<String, Object>) entry.getValue());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("firestore_seed.json could not be read", e);
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Runs the function once; its writes are applied together when it returns without throwing. */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        Transaction transaction = new Transaction(this);
        try {
            TResult result = updateFunction.apply(transaction);
            Exception failure = commit(transaction);
            return failure == null ? Tasks.forResult(result) : Tasks.forException(failure);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /** Applies all writes of a batch or transaction, or none of them; returns the failure, if any. */
    synchronized Exception commit(Writes writes) {
        Map<String, Map<String, Object>> staged = new HashMap<>();
        try {
            for (int i = 0; i < writes.paths.size(); i++) {
                String path = writes.paths.get(i);
                Map<String, Object> current = staged.containsKey(path) ? staged.get(path) : documents.get(path);
                staged.put(path, writes.writes.get(i).apply(current));
            }
        } catch (FirebaseFirestoreException e) {
            return e;
        }
        for (Map.Entry<String, Map<String, Object>> entry : staged.entrySet()) {
            if (entry.getValue() == null) {
                documents.remove(entry.getKey());
            } else {
                documents.put(entry.getKey(), entry.getValue());
            }
        }
        for (QueryListener listener : new ArrayList<>(listeners)) {
            listener.update();
        }
        return null;
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(path, copy(documents.get(path)));
    }

    /** The documents directly inside a collection, in document id order. */
    synchronized List<DocumentSnapshot> readCollection(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                break;
            }
            if (entry.getKey().indexOf('/', prefix.length()) < 0) {
                result.add(new DocumentSnapshot(entry.getKey(), copy(entry.getValue())));
            }
        }
        return result;
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> eventListener) {
        QueryListener listener = new QueryListener(query, eventListener);
        listeners.add(listener);
        listener.update();
        return listener;
    }

    /** Turns an object (a bean or a map) into plain field values: String, Long, Double, Boolean, List, Map. */
    static Map<String, Object> toFields(Object data) {
        return (Map<String, Object>) plain(GSON.toJsonTree(data));
    }

    static Map<String, Object> copy(Map<String, Object> fields) {
        return fields == null ? null : toFields(fields);
    }

    static Object plain(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isString()) {
                return primitive.getAsString();
            }
            BigDecimal number = primitive.getAsBigDecimal();
            // Whole numbers are kept as Long, others as Double, as Firestore stores them.
            try {
                return number.longValueExact();
            } catch (ArithmeticException notWhole) {
                return number.doubleValue();
            }
        }
        if (element.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    /** A query listener: keeps the last result and reports the differences after each change. */
    private class QueryListener implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> eventListener;
        List<DocumentSnapshot> last = new ArrayList<>();
        boolean active = true;
        boolean reported = false;

        QueryListener(Query query, EventListener<QuerySnapshot> eventListener) {
            this.query = query;
            this.eventListener = eventListener;
        }

        /** Called with the database locked; the first call reports every document as added. */
        void update() {
            List<DocumentSnapshot> now = query.run();
            List<DocumentChange> changes = DocumentChange.between(last, now);
            last = now;
            if (changes.isEmpty() && reported) {
                return;
            }
            reported = true;
            final QuerySnapshot snapshot = new QuerySnapshot(now, changes);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        eventListener.onEvent(snapshot, null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                active = false;
                listeners.remove(this);
            }
        }
    }
}
