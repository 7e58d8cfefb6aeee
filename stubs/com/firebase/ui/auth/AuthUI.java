/*
 * Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth needs the unserved
 * firebase-auth; sign-in services are not rebuilt). The sign-in intent opens SignInActivity, which
 * signs in one local user at once and returns RESULT_OK. Logo, theme, smart lock and providers
 * are accepted and have no effect, since no sign-in screen is shown.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    private static AuthUI instance;

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enableCredentials, boolean enableHints) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            return this;
        }

        public Intent build() {
            return new Intent(SignInActivity.ACTION_SIGN_IN);
        }
    }

    public static class IdpConfig {

        public static class EmailBuilder {

            public EmailBuilder setRequireName(boolean requireName) {
                return this;
            }

            public EmailBuilder setAllowNewAccounts(boolean allow) {
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {

            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
