/*
 * Holds string values for delivery fee, tax, fees and location delivery details, plus a
 * BagInfoType tag, for passing between Android components. As a Parcelable, writeToParcel writes a
 * fixed sequence of fields, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same sequence.
 */
package com.evretro.mobile.presentation.model.bag;

import android.os.Parcel;
import android.os.Parcelable;

public class BagModalInfo implements Parcelable {

    /**
     * Tag that tells which kind of bag information an instance carries.
     */
    public enum BagInfoType{
        START_OVER,ABOUT_DELIVERY_FEE,ABOUT_TAX_AND_FEES,ABOUT_GENERAL_FEE
    }

    private String mDeliveryFee;

    private String getDeliveryFeePercent;

    private String mTax;

    private String mFees;

    private BagInfoType mBagInfoType;

    private String locationDeliveryFee;
    private String locationDeliveryDescription;
    private String generalFeeSubTitle;

    public String getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(String mDeliveryFee) {
        this.mDeliveryFee = mDeliveryFee;
    }

    public String getGetDeliveryFeePercent() {
        return getDeliveryFeePercent;
    }

    public void setGetDeliveryFeePercent(String getDeliveryFeePercent) {
        this.getDeliveryFeePercent = getDeliveryFeePercent;
    }

    public String getTax() {
        return mTax;
    }

    public void setTax(String mTax) {
        this.mTax = mTax;
    }

    public String getFees() {
        return mFees;
    }

    public void setFees(String mFees) {
        this.mFees = mFees;
    }

    public BagInfoType getmBagInfoType() {
        return mBagInfoType;
    }

    public void setmBagInfoType(BagInfoType mBagInfoType) {
        this.mBagInfoType = mBagInfoType;
    }

    public String getLocationDeliveryFee() {
        return locationDeliveryFee;
    }

    public void setLocationDeliveryFee(String locationDeliveryFee) {
        this.locationDeliveryFee = locationDeliveryFee;
    }

    public String getLocationDeliveryDescription() {
        return locationDeliveryDescription;
    }

    /**
     * Unlike the other setters, this one returns the value it stored.
     */
    public String setLocationDeliveryDescription(String locationDeliveryDescription) {
        this.locationDeliveryDescription = locationDeliveryDescription;
        return  locationDeliveryDescription;
    }

    public String getGeneralFeeSubTitle() {
        return generalFeeSubTitle;
    }

    public void setGeneralFeeSubTitle(String generalFeeSubTitle) {
        this.generalFeeSubTitle = generalFeeSubTitle;
    }


    public BagModalInfo() {
    }

    protected BagModalInfo(Parcel in) {
        // Reads must follow writeToParcel's exact order; changing one side without the other
        // shifts every later field. The enum uses readValue to match writeValue, and it needs a
        // class loader to resolve the type.
        mDeliveryFee = in.readString();
        mTax = in.readString();
        mFees = in.readString();
        mBagInfoType = (BagInfoType) in.readValue(BagInfoType.class.getClassLoader());
        locationDeliveryFee = in.readString();
        locationDeliveryDescription = in.readString();
        getDeliveryFeePercent = in.readString();
        generalFeeSubTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeliveryFee);
        dest.writeString(mTax);
        dest.writeString(mFees);
        // writeValue stores the enum as a Serializable and also accepts null.
        dest.writeValue(mBagInfoType);
        dest.writeString(locationDeliveryFee);
        dest.writeString(locationDeliveryDescription);
        dest.writeString(getDeliveryFeePercent);
        dest.writeString(generalFeeSubTitle);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }


    /**
     * Parcelable requires this static field, which Android uses to rebuild single instances and
     * arrays.
     */
    public static final Creator<BagModalInfo> CREATOR = new Creator<BagModalInfo>() {
        @Override
        public BagModalInfo createFromParcel(Parcel in) {
            return new BagModalInfo(in);
        }

        @Override
        public BagModalInfo[] newArray(int size) {
            return new BagModalInfo[size];
        }
    };
}
