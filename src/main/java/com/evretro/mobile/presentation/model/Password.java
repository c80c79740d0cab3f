/*
 * Evaluates a password once, at construction, into flags and a PasswordStrength, and the object is
 * read-only afterwards. checkPassWordStrength sets the character flags, then the length flag, and
 * picks a strength band by length once areAllCriteriaMet holds. doesMatchMinimumCriteria
 * additionally requires the 6 to 20 length flag.
 */
package com.evretro.mobile.presentation.model;

import android.content.Context;
import android.text.TextUtils;

import com.evretro.mobile.R;

public class Password {

    private final String mPassword;

    /**
     * Any password containing this character fails both areAllCriteriaMet and
     * doesMatchMinimumCriteria.
     */
    private final String specialChar = "@";

    private boolean mHasOneUpperCase;

    private boolean mHasOneLowerCase;

    private boolean mHasOneNumber;

    private boolean mHas6_20CharLength;

    private boolean hasRestrictedSpecialChar;

    private PasswordStrength mPasswordStrength;

    public Password(String password) {
        mPassword = password;
        checkPassWordStrength();
    }

    private void checkPassWordStrength() {
        mHasOneUpperCase = false;
        mHasOneLowerCase = false;
        mHasOneNumber = false;
        mHas6_20CharLength = false;
        hasRestrictedSpecialChar = false;

        mPasswordStrength = PasswordStrength.NONE;

        // Null or empty input stays at NONE with every flag false.
        if (TextUtils.isEmpty(mPassword)) {
            return;
        }

        // Any non-empty password starts as WEAK and is raised only by the band checks below.
        mPasswordStrength = PasswordStrength.WEAK;
        char ch;
        for (int i = 0; i < mPassword.length(); i++) {
            ch = mPassword.charAt(i);
            if (Character.isUpperCase(ch)) {
                mHasOneUpperCase = true;
            } else if (Character.isLowerCase(ch)) {
                mHasOneLowerCase = true;
            } else if (Character.isDigit(ch)) {
                mHasOneNumber = true;
            } else if (mPassword.contains(specialChar)) {
                hasRestrictedSpecialChar = true;
            }
        }

        if (mPassword.length() >= 6 && mPassword.length() <= 20) {
            mHas6_20CharLength = true;
        }

        // Once all criteria hold, lengths 6 to 9 give MILD, 10 to 14 give SPICY, and 15 or more
        // give AWESOME. "Abc123" is MILD, while "abc123" lacks upper case and stays WEAK. A
        // qualifying 25-character password is AWESOME even though has6_20CharLength is false.
        if (areAllCriteriaMet() && mPassword.length() >= 6 && mPassword.length() < 10) {
            mPasswordStrength = PasswordStrength.MILD;
        } else if (areAllCriteriaMet() && mPassword.length() >= 10 && mPassword.length() < 15) {
            mPasswordStrength = PasswordStrength.SPICY;
        } else if (areAllCriteriaMet() && mPassword.length() >= 15) {
            mPasswordStrength = PasswordStrength.AWESOME;
        }
    }

    private boolean areAllCriteriaMet() {
        return mHasOneUpperCase && mHasOneLowerCase
                && mHasOneNumber && !hasRestrictedSpecialChar;
    }

    public boolean hasOneUpperCase() {
        return mHasOneUpperCase;
    }

    public boolean hasOneLowerCase() {
        return mHasOneLowerCase;
    }

    public boolean hasOneNumber() {
        return mHasOneNumber;
    }

    public boolean has6_20CharLength() {
        return mHas6_20CharLength;
    }

    public PasswordStrength getPasswordStrength() {
        return mPasswordStrength;
    }

    public boolean doesMatchMinimumCriteria() {
        return mHasOneUpperCase && mHasOneLowerCase
                && mHasOneNumber && mHas6_20CharLength && !hasRestrictedSpecialChar;
    }

    /**
     * Each strength carries a label string resource, a color resource and a progress value from 0
     * to 100 in steps of 25.
     */
    public enum PasswordStrength {
        NONE(R.string.EMPTY, R.color.white, 0),
        WEAK (R.string.weak_sauce, R.color.password_weak_color, 25),
        MILD (R.string.mild, R.color.password_fair_color, 50),
        SPICY(R.string.spicy, R.color.password_good_color, 75),
        AWESOME(R.string.awesome, R.color.password_great_color, 100);

        PasswordStrength(int resId, int color, int progress) {
            this.resId = resId;
            this.color = color;
            this.progress = progress;
        }

        final int resId;
        final int color;
        final int progress;

        public CharSequence getText(Context context) {
            return context.getText(resId);
        }

        public int getColor() {
            return color;
        }

        public int getProgress() {
            return progress;
        }


    }
}
