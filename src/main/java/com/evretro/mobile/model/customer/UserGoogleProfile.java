/*
 * The Google account profile used to prefill a social sign-up.
 */
package com.evretro.mobile.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries Gson annotations only, unlike the history classes, so Jackson does not see these JSON
 * key names.
 */
public class UserGoogleProfile {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Filled from the JSON key "given_name", not "firstName".
     */
    @SerializedName("given_name")
    @Expose
    private String firstName;

    /**
     * Filled from the JSON key "family_name", not "lastName".
     */
    @SerializedName("family_name")
    @Expose
    private String lastName;

    /**
     * The full name as its own field. Nothing here builds it from firstName and lastName.
     */
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
