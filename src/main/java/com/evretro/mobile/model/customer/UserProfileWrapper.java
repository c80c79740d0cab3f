/*
 * Reply of the login, create-profile and profile calls: the customer's profile with its session
 * token.
 */
package com.evretro.mobile.model.customer;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfileWrapper extends BaseResponse {

    @SerializedName("data")
    @Expose
    private UserProfile data;

    public UserProfile getData() {
        return data;
    }

}
