/*
 * Arguments of the code redemption screen: whether it was opened from the settings (which shows
 * the settings variant of the code field) and whether the customer is signed in.
 */
package com.evretro.mobile.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Passed between screens as a Parcelable that carries only two flags, each stored as one byte.
 */
public class TakeYourShot implements Parcelable {

    private final boolean mFromSetting;
    /**
     * Not final, so the sign-in state can be changed through setIsUserAuthenticated after
     * construction, while the entry point stays fixed.
     */
    private boolean mIsUserAuthenticated;

    public TakeYourShot(boolean fromSetting, boolean isUserAuthenticated) {
        mFromSetting = fromSetting;
        mIsUserAuthenticated = isUserAuthenticated;
    }

    /**
     * Reads the two bytes in the order writeToParcel writes them, entry point first, and any
     * nonzero byte reads as true. Reordering either side would swap the flags.
     */
    protected TakeYourShot(Parcel in) {
        mFromSetting = in.readByte() != 0;
        mIsUserAuthenticated = in.readByte() != 0;
    }

    public boolean isFromSetting() {
        return mFromSetting;
    }

    public boolean isUserAuthenticated() {
        return mIsUserAuthenticated;
    }

    public void setIsUserAuthenticated(boolean isUserAuthenticated) {
        mIsUserAuthenticated = isUserAuthenticated;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mFromSetting ? 1 : 0));
        dest.writeByte((byte) (mIsUserAuthenticated ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild the object from a parcel; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<TakeYourShot> CREATOR = new Creator<TakeYourShot>() {
        @Override
        public TakeYourShot createFromParcel(Parcel in) {
            return new TakeYourShot(in);
        }

        @Override
        public TakeYourShot[] newArray(int size) {
            return new TakeYourShot[size];
        }
    };
}
