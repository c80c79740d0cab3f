/*
 * Holds four display strings for a choose-one offer (single-item price range and calories, combo
 * price range and calories range) and passes them between Android components as a Parcelable.
 * CREATOR rebuilds an instance through the private parcel constructor. That constructor must read
 * the fields in exactly the order writeToParcel writes them.
 */
package com.evretro.mobile.presentation.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseOne implements Parcelable {

    private String mSingleItemPriceRange;
    private String mSingleItemCalories;
    private String mComboPriceRange;
    private String mComboCaloriesRange;

    public ChooseOne() {}

    /**
     * Required by the Parcelable contract: Android finds this static field by name when it
     * unmarshals instances of this class.
     */
    public static final Creator<ChooseOne> CREATOR = new Creator<ChooseOne>() {
        @Override
        public ChooseOne createFromParcel(Parcel parcel) {
            return new ChooseOne(parcel);
        }

        @Override
        public ChooseOne[] newArray(int size) {
            return new ChooseOne[size];
        }
    };

    /**
     * Reads the four strings in the same order writeToParcel writes them. Reordering either side
     * without the other would put values into the wrong fields.
     */
    private ChooseOne(Parcel parcel) {
        mSingleItemPriceRange = parcel.readString();
        mSingleItemCalories = parcel.readString();
        mComboPriceRange = parcel.readString();
        mComboCaloriesRange = parcel.readString();
    }

    public String getSingleItemPriceRange() {
        return mSingleItemPriceRange;
    }

    public void setSingleItemPriceRange(String mSingleItemPriceRange) {
        this.mSingleItemPriceRange = mSingleItemPriceRange;
    }

    public String getSingleItemCalories() {
        return mSingleItemCalories;
    }

    public void setSingleItemCalories(String mSingleItemCalories) {
        this.mSingleItemCalories = mSingleItemCalories;
    }

    public String getComboPriceRange() {
        return mComboPriceRange;
    }

    public void setComboPriceRange(String mComboPriceRange) {
        this.mComboPriceRange = mComboPriceRange;
    }

    public String getComboCaloriesRange() {
        return mComboCaloriesRange;
    }

    public void setComboCaloriesRange(String mComboCaloriesRange) {
        this.mComboCaloriesRange = mComboCaloriesRange;
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors go into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mSingleItemPriceRange);
        parcel.writeString(mSingleItemCalories);
        parcel.writeString(mComboPriceRange);
        parcel.writeString(mComboCaloriesRange);
    }
}
