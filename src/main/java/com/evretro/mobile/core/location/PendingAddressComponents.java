/*
 * Turns a Places SDK AddressComponents into six address fields by scanning the components once in
 * the constructor. The getters only read what was stored, and getAddress1 joins the street number
 * and route. A field stays null when no component carries its type. All fields stay null when the
 * constructor is given null.
 */
package com.evretro.mobile.core.location;

import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;

import java.util.List;

/**
 * Reads the parts of a place's address from its address components, by component type.
 */
public class PendingAddressComponents {

    private String mStreetNumber;
    private String mRoute;
    private String mCity;
    private String mState;
    private String mCountry;
    private String mPostalCode;

    public PendingAddressComponents(AddressComponents addressComponents) {
        if (addressComponents == null) {
            return;
        }
        // Each component fills at most one field: the type tests run in this order and the first
        // match wins, and if two components share a type, the later one overwrites the earlier.
        for (AddressComponent component : addressComponents.asList()) {
            List<String> types = component.getTypes();
            if (types.contains("street_number")) {
                mStreetNumber = component.getName();
            } else if (types.contains("route")) {
                mRoute = component.getName();
            } else if (types.contains("locality")) {
                mCity = component.getName();
            } else if (types.contains("administrative_area_level_1")) {
                // State and country take the component's short name, while the other fields take
                // the full name.
                mState = component.getShortName();
            } else if (types.contains("country")) {
                mCountry = component.getShortName();
            } else if (types.contains("postal_code")) {
                mPostalCode = component.getName();
            }
        }
    }

    public String getCountry() {
        return mCountry;
    }

    public String getState() {
        return mState;
    }

    public String getCity() {
        return mCity;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    /**
     * Street number and street, as in "12 Main St"; either part alone when the other is missing.
     */
    public String getAddress1() {
        if (mStreetNumber == null) {
            return mRoute;
        }
        return mRoute == null ? mStreetNumber : mStreetNumber + " " + mRoute;
    }
}
