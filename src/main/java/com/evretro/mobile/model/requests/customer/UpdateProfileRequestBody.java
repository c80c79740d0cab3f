/*
 * Body of a profile update: the editable fields of the given profile, plus the loyalty flag
 * ("true"/"false"), the loyalty terms acceptance date and the terms flag that the caller sets.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Built from a UserProfile rather than filled field by field; only currency, loyaltyProfile,
 * termsAcceptDateLoyalty and terms have setters, so the other fields are fixed once the
 * constructor has run.
 */
public class UpdateProfileRequestBody extends BaseRequestBody {

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("login")
    @Expose
    private String login;

    @SerializedName("postal")
    @Expose
    private String postal;

    @SerializedName("birthdate")
    @Expose
    private String birthdate;

    @SerializedName("optIn")
    @Expose
    private String optIn;

    @SerializedName("lang")
    @Expose
    private String lang;

    @SerializedName("cntry")
    @Expose
    private String cntry;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("loyaltyProfile")
    @Expose
    private String loyaltyProfile;

    @SerializedName("termsAcceptDateLoyalty")
    @Expose
    private String termsAcceptDateLoyalty;

    @SerializedName("terms")
    @Expose
    private String terms;

    /**
     * Copies nine profile fields; loyaltyProfile, termsAcceptDateLoyalty and terms stay null until
     * their setters are called.
     */
    public UpdateProfileRequestBody(UserProfile userProfile) {
        firstName = userProfile.getFirstName();
        lastName = userProfile.getLastName();
        login = userProfile.getLogin();
        postal = userProfile.getPostal();
        birthdate = userProfile.getBirthdate();
        // Turns the profile's boolean into text: true becomes "true", false becomes "false".
        optIn = userProfile.getOptIn() ? "true" : "false";
        lang = userProfile.getLang();
        cntry = userProfile.getCntry();
        currency = userProfile.getCurrency();
    }

    /**
     * Overrides the currency copied from the profile, so it only has effect after construction.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLoyaltyProfile(String loyaltyProfile) {
        this.loyaltyProfile = loyaltyProfile;
    }

    public void setTermsAcceptDateLoyalty(String termsAcceptDateLoyalty) {
        this.termsAcceptDateLoyalty = termsAcceptDateLoyalty;
    }

    /**
     * Takes a boolean but stores text with the same mapping as optIn, so setTerms(true) sends
     * "true".
     */
    public void setTerms(boolean terms) {
        this.terms = terms ? "true" : "false";
    }
}
