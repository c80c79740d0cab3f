/*
 * What a redeemed code gave: the title and subtitle the score screen shows.
 */
package com.evretro.mobile.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Built empty and then filled through its setters, so either text may stay null.
 */
public class TakeYourShotScore implements Parcelable {

    private String mTitle;
    private String mSubTitle;

    public TakeYourShotScore() {
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, title first. A null written by
     * writeString comes back as null.
     */
    protected TakeYourShotScore(Parcel in) {
        mTitle = in.readString();
        mSubTitle = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title goes before subtitle, which is the order the parcel constructor expects.
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the score from a parcel when it is passed between screens.
     */
    public static final Creator<TakeYourShotScore> CREATOR = new Creator<TakeYourShotScore>() {
        @Override
        public TakeYourShotScore createFromParcel(Parcel in) {
            return new TakeYourShotScore(in);
        }

        @Override
        public TakeYourShotScore[] newArray(int size) {
            return new TakeYourShotScore[size];
        }
    };
}
