package com.evretro.mobile.core.analytics.model;

import com.evretro.mobile.core.customer.customer.CustomerManager;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A login attempt: the login type code (CustomerManager.WENDY_LOGIN, FACEBOOK_LOGIN, ...) and
 * whether it completed. A new event counts as not completed until setCompleted is called.
 */
public class LoginEvent extends AnalyticsEvent {

    private int mMethod = CustomerManager.WENDY_LOGIN;
    private String mCompleted = NO;

    public LoginEvent() {
        super("Login");
    }

    /**
     * The login type code as given by the login callbacks.
     */
    @JsonIgnore
    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    /**
     * The login type as a readable name, e.g. 1 gives Facebook; a code without a
     * name gives its number.
     */
    public String getMethodName() {
        switch (mMethod) {
            case CustomerManager.WENDY_LOGIN:
                return CustomerManager.WENDY_LOGIN_STRING;
            case CustomerManager.FACEBOOK_LOGIN:
                return CustomerManager.FACEBOOK_LOGIN_STRING;
            case CustomerManager.GOOGLE_LOGIN:
                return CustomerManager.GOOGLE_LOGIN_STRING;
            default:
                return Integer.toString(mMethod);
        }
    }

    public String getCompleted() {
        return mCompleted;
    }

    public void setCompleted() {
        mCompleted = YES;
    }
}
