/*
 * Callbacks for login screen actions: email sign-in with a checkbox state, account creation,
 * Google sign-in and forgotten password.
 */
package com.evretro.mobile.presentation.util;

public interface LoginListener {
    void onEmailLogin(String email, String password, boolean checkBoxActive);

    void onCreateAccount();

    void onGoogleLogin();

    void onForgotPassword();
}
