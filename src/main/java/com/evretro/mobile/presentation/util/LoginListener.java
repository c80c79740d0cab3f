/*
 * Callbacks for login screen actions: email sign-in with a checkbox state, account creation,
 * Google sign-in, forgotten password, and the sign-up screens' way back to the login form.
 */
package com.evretro.mobile.presentation.util;

public interface LoginListener {
    void onEmailLogin(String email, String password, boolean checkBoxActive);

    void onCreateAccount();

    void onGoogleLogin();

    void onForgotPassword();

    void onGoToLogin();
}
