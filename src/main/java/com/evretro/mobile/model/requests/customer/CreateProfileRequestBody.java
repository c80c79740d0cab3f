/*
 * Body of an e-mail account creation: the new profile, its password and the opt-in and terms flags ("true"/"false").
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateProfileRequestBody extends BaseRequestBody {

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

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("vaMemberId")
    @Expose
    private String vaMemberId;

    @SerializedName("optIn")
    @Expose
    private String optIn;

    @SerializedName("terms")
    @Expose
    private String terms;

    @SerializedName("lang")
    @Expose
    private String lang;

    @SerializedName("cntry")
    @Expose
    private String cntry;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("birthdate")
    @Expose
    private String birthdate;

    @SerializedName("loyaltyProfile")
    @Expose
    private String loyaltyProfile;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVaMemberId() {
        return vaMemberId;
    }

    public void setVaMemberId(String vaMemberId) {
        this.vaMemberId = vaMemberId;
    }

    public String getOptIn() {
        return optIn;
    }

    public void setOptIn(String optIn) {
        this.optIn = optIn;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCntry() {
        return cntry;
    }

    public void setCntry(String cntry) {
        this.cntry = cntry;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getLoyaltyProfile() {
        return loyaltyProfile;
    }

    public void setLoyaltyProfile(String loyaltyProfile) {
        this.loyaltyProfile = loyaltyProfile;
    }

}
