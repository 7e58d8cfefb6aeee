/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth is not
 * served; sign-in services are not rebuilt). It holds the one signed-in user of the process: none
 * until the FirebaseUI stand-in's SignInActivity signs in its local user, none again after
 * signOut. Auth state listeners hear the current state when added and each change after it, on the
 * main thread.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        report(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Makes the given user the signed-in one. */
    public synchronized Task<Void> updateCurrentUser(FirebaseUser user) {
        currentUser = user;
        reportToAll();
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
        reportToAll();
    }

    private void reportToAll() {
        for (AuthStateListener listener : listeners) {
            report(listener);
        }
    }

    private void report(final AuthStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener removed before this runs hears nothing more.
                boolean stillAdded;
                synchronized (FirebaseAuth.this) {
                    stillAdded = listeners.contains(listener);
                }
                if (stillAdded) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
