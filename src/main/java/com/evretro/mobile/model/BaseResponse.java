/*
 * Serves as the common envelope for service responses. Gson fills the status, status code,
 * messages and upgrade URL from JSON, and callers then interpret them through isSuccessResponse,
 * getErrorCode or getStatusCode. isSuccessResponse is not a pure check, because certain status
 * codes make it start a forced upgrade or a logout through NetworkUtil. Only the message list and
 * the status string go through Parcelable.
 */
package com.evretro.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.network.util.NetworkUtil;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class BaseResponse implements Parcelable {

    public static final String ERROR_FORCE_UPGRADE = "31";
    private static final String SERVICE_STATUS_SUCCESS = "SUCCESS";
    private static final String ERROR_INVALID_TOKEN = "21";
    private static final String ERROR_EXPIRED_TOKEN = "22";
    public static final String ERROR_JWT_EXPIRED_401 = "401";
    public static final String ERROR_JWT_EXPIRED_403 = "403";
    private boolean isErrorTracked = false;

    @SerializedName("serviceMessages")
    @Expose
    private List<String> mServiceMessages;

    @SerializedName("serviceStatus")
    @Expose
    private String mServiceStatus;

    @SerializedName("statusCode")
    @Expose
    private String mStatusCode;

    @SerializedName("upgradeUrl")
    @Expose
    private String mUpgradeUrl;

    public BaseResponse(String pServiceStatus, List<String> pServiceMessages) {
        mServiceStatus = pServiceStatus;
        mServiceMessages = pServiceMessages;
    }

    public BaseResponse() {
    }

    /**
     * Stores the numeric code as the status text. For example, 401 becomes "401", which
     * isSuccessResponse then treats as an expired JWT.
     */
    public BaseResponse(int pErrorCode, List<String> pServiceMessage) {
        mServiceStatus = pErrorCode + "";
        mServiceMessages = pServiceMessage;
    }

    protected BaseResponse(Parcel in) {
        mServiceMessages = in.createStringArrayList();
        mServiceStatus = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild BaseResponse objects and arrays from a Parcel.
     */
    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the messages first and the status second. The Parcel constructor reads them back in
     * that order, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mServiceMessages);
        dest.writeString(mServiceStatus);
    }

    /**
     * Returns the first message, or an empty string when the list is null or empty, so callers can
     * display the result without a null check.
     */
    public String getServiceMessage() {
        if (mServiceMessages != null && !mServiceMessages.isEmpty()) {
            return mServiceMessages.get(0);
        } else {
            return "";
        }
    }

    public List<String> getServiceMessages() {
        return this.mServiceMessages;
    }

    public void setServiceMessages(List<String> serviceMessages) {
        mServiceMessages = serviceMessages;
    }

    public String getServiceStatus() {
        return mServiceStatus;
    }

    public void setServiceStatus(String pServiceStatus) {
        mServiceStatus = pServiceStatus;
    }

    /**
     * The result starts as true only for the exact text SUCCESS. For "31" with a non-empty upgrade
     * URL, it launches the forced upgrade. For "21", "22", "401" or "403", it logs out, opens the
     * login screen and returns false. These side effects run again on every call.
     */
    public boolean isSuccessResponse() {
        boolean successResponse = SERVICE_STATUS_SUCCESS.equals(mServiceStatus);

        if(ERROR_FORCE_UPGRADE.equals(this.getServiceStatus())){
                if(this.getUpgradeUrl() != null && this.getUpgradeUrl().length() > 0){
                    NetworkUtil.doForceUpgrade(this.getUpgradeUrl());

                    successResponse = false;
                }
        }else if(ERROR_INVALID_TOKEN.equals(mServiceStatus) || ERROR_EXPIRED_TOKEN.equals(mServiceStatus)
                || ERROR_JWT_EXPIRED_401.equals(mServiceStatus) || ERROR_JWT_EXPIRED_403.equals(mServiceStatus)) {
            successResponse = false;
            NetworkUtil.doLogoutAndStartLoginScreen();
        }
        return successResponse;
    }

    /**
     * isDigits accepts only non-empty text made entirely of digits. So "401" gives 401, while
     * null, "SUCCESS" or "-1" give Integer.MIN_VALUE. A digit string too large for int, such as
     * "99999999999", falls back to toInt's default of 0.
     */
    public int getErrorCode() {
        if (NumberUtils.isDigits(mServiceStatus)) {
            return NumberUtils.toInt(mServiceStatus);
        } else {
            return Integer.MIN_VALUE;
        }

    }

    /**
     * Applies the same parsing rule as getErrorCode, but to the separate statusCode field.
     */
    public int getStatusCode() {
        if (NumberUtils.isDigits(mStatusCode)) {
            return NumberUtils.toInt(mStatusCode);
        } else {
            return Integer.MIN_VALUE;
        }
    }

    public void setStatusCode(String pStatusCode) {
        mStatusCode = pStatusCode;
    }

    public String getUpgradeUrl(){
        return mUpgradeUrl;
    }

    public void setUpgradeUrl(String s){
        mUpgradeUrl = s;
    }
}
