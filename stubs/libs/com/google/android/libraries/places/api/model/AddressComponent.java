// Stand-in for the Places SDK (not served): one part of an address (name, short name, types such as "locality" or "postal_code").
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddressComponent implements Parcelable {
    private final String name;
    private final String shortName;
    private final List<String> types;

    /**
     * The Places SDK's class has no public constructor, since its components come from a builder.
     * Here a null types list throws NullPointerException in the copy.
     */
    public AddressComponent(String name, String shortName, List<String> types) {
        this.name = name;
        this.shortName = shortName;
        this.types = Collections.unmodifiableList(new ArrayList<>(types));
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeStringList(types);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressComponent> CREATOR = new Creator<AddressComponent>() {
        @Override
        public AddressComponent createFromParcel(Parcel in) {
            String name = in.readString();
            String shortName = in.readString();
            List<String> types = new ArrayList<>();
            in.readStringList(types);
            return new AddressComponent(name, shortName, types);
        }

        @Override
        public AddressComponent[] newArray(int size) {
            return new AddressComponent[size];
        }
    };
}
