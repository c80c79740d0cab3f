/*
 * Five offer kinds with two string forms: toString gives the constant name, while toReadableString
 * and getOfferTypeFromStr convert to and from hyphenated codes.
 */
package com.evretro.mobile.presentation.model;

import android.content.Context;

public enum OfferType {
    FREE_X, FREE_X_WITH_ANY, FREE_X_WITH_Y, FREE_Y_FOR_X, X_OFF_Y;

    @Override public String toString() {
        return name();
    }

    /**
     * The Context argument is not used; this overload returns the same as toReadableString().
     */
    public String toReadableString(Context context) {
        return toReadableString();
    }

    public String toReadableString() {
        switch (this) {
            case FREE_X:
                return "FREE-X";
            case FREE_Y_FOR_X:
                // This code omits the FREE prefix, so it differs from the constant name by more
                // than separators.
                return "Y-FOR-X";
            case X_OFF_Y:
                return "X-OFF-Y";
            case FREE_X_WITH_ANY:
                return "FREE-X-WITH-ANY";
            case FREE_X_WITH_Y:
                return "FREE-X-WITH-Y";
            default:
                return null;
        }
    }

    public static OfferType getOfferTypeFromStr(String offerType) {
        // The argument must be non-null, since switching on a null String throws
        // NullPointerException. Unknown codes return null, and matching is exact, so "free-x" or
        // "FREE_X" also give null.
        switch (offerType) {
            case "FREE-X":
                return FREE_X;
            case "Y-FOR-X":
                return FREE_Y_FOR_X;
            case "X-OFF-Y":
                return X_OFF_Y;
            case "FREE-X-WITH-Y":
                return FREE_X_WITH_Y;
            case "FREE-X-WITH-ANY":
                return FREE_X_WITH_ANY;
            default:
                return null;
        }
    }

    /**
     * Only FREE_X, FREE_Y_FOR_X and X_OFF_Y return true; the two WITH types fall through to false.
     */
    public boolean isSingleItemOfferType() {
        switch (this) {
            case FREE_X:
            case FREE_Y_FOR_X:
            case X_OFF_Y:
                return true;

            case FREE_X_WITH_ANY:
            case FREE_X_WITH_Y:
            default:
                return false;
        }
    }

    /**
     * Compares against the hyphenated code, so "FREE-X" is true while the constant name "FREE_X"
     * is false.
     */
    public static boolean isFreeXOffer(String offerType) {
        return null != offerType && offerType.equals(OfferType.FREE_X.toReadableString());
    }

}
