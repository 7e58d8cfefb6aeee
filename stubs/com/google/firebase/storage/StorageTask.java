/*
 * Stand-in for Cloud Storage for Firebase's StorageTask (see FirebaseStorage): one transfer, whose
 * success, failure and progress listeners are called on the main thread. Progress is reported
 * once, when the bytes are copied.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<TResult> {

    private final TaskCompletionSource<TResult> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TResult>> progressListeners = new ArrayList<>();

    /** Copies the bytes and gives the result. */
    abstract TResult transfer() throws Exception;

    void run() {
        try {
            TResult snapshot = transfer();
            for (OnProgressListener<? super TResult> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
            completion.setResult(snapshot);
        } catch (Exception e) {
            completion.setException(e);
        }
    }

    public StorageTask<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<TResult> addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    public StorageTask<TResult> addOnProgressListener(OnProgressListener<? super TResult> listener) {
        progressListeners.add(listener);
        return this;
    }
}
