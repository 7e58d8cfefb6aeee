/*
 * Part of the FirebaseUI Auth stand-in (see AuthUI): the sign-in screen. It shows nothing, signs
 * in the one local user and returns RESULT_OK at once. Declared in src/main/AndroidManifest.xml
 * with the action ACTION_SIGN_IN.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class SignInActivity extends Activity {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("local-user", "Yerel kullanıcı"));
        setResult(RESULT_OK);
        finish();
    }
}
