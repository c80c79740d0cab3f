/*
 * Holds the delivery address, driver instructions, phone number and tip for a delivery order, and
 * passes them between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the four fields in the same order. hashCode, equals and toString all work from those
 * same four fields.
 */
package com.evretro.mobile.presentation.model.bag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.model.location.DeliveryAddress;

import java.util.Objects;

import org.apache.commons.lang3.Validate;

public class DeliveryDetails implements Parcelable {
    private DeliveryAddress mDeliveryAddress;

    @Expose
    @SerializedName("instructions")
    private String mInstructions;

    @Expose
    @SerializedName("phoneNum")
    private String mPhoneNumber;

    @Expose
    @SerializedName("tip")
    private float mTipAmount;

    /**
     * This package-private no-argument constructor leaves every field at its default, so the
     * address stays null.
     */
    DeliveryDetails() {
        /* no-op */
    }

    public DeliveryDetails(DeliveryAddress deliveryAddress) {
        // Validate.notNull throws NullPointerException with this message for a null address, so
        // instances built through this constructor always have one.
        this.mDeliveryAddress = Validate.notNull(deliveryAddress, "deliveryAddress cannot be null");
    }

    private DeliveryDetails(Parcel in) {
        // Reads in exactly the order writeToParcel writes (address, instructions, phone, tip);
        // changing one side without the other misreads the parcel.
        this.mDeliveryAddress = in.readParcelable(DeliveryAddress.class.getClassLoader());
        this.mInstructions = in.readString();
        this.mPhoneNumber = in.readString();
        this.mTipAmount = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mDeliveryAddress, flags);
        dest.writeString(this.mInstructions);
        dest.writeString(this.mPhoneNumber);
        dest.writeFloat(this.mTipAmount);
    }

    public DeliveryAddress getDeliveryAddress() {
        return mDeliveryAddress;
    }

    public String getInstructions() {
        return mInstructions;
    }

    public void setInstructions(String instructions) {
        mInstructions = instructions;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public float getTipAmount() {
        return mTipAmount;
    }

    public void setTipAmount(float tipAmount) {
        mTipAmount = tipAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeliveryDetails> CREATOR = new Creator<DeliveryDetails>() {
        @Override
        public DeliveryDetails createFromParcel(Parcel source) {
            return new DeliveryDetails(source);
        }

        @Override
        public DeliveryDetails[] newArray(int size) {
            return new DeliveryDetails[size];
        }
    };

    @Override
    public int hashCode() {
        return Objects.hash(mDeliveryAddress, mInstructions, mPhoneNumber, mTipAmount);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares exactly the four fields hashed above.
        if (!(obj instanceof DeliveryDetails)) {
            return false;
        }
        DeliveryDetails other = (DeliveryDetails) obj;
        return Objects.equals(mDeliveryAddress, other.mDeliveryAddress)
                && Objects.equals(mInstructions, other.mInstructions)
                && Objects.equals(mPhoneNumber, other.mPhoneNumber)
                && Float.compare(mTipAmount, other.mTipAmount) == 0;
    }

    @Override
    public String toString() {
        return "DeliveryDetails{" +
                "deliveryAddress:" + mDeliveryAddress +
                ",instructions:'" + mInstructions + '\'' +
                ",phoneNumber:'" + mPhoneNumber + '\'' +
                ",tipAmount:" + mTipAmount +
                '}';
    }
}
