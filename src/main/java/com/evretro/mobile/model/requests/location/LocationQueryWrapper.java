/*
 * Collects the parameters of a location search into one string map, where an address and a pair of
 * coordinates are kept mutually exclusive. Coordinates given to setQueryLocation are also kept in
 * two fields, so clearQueryAddress can put them back after setQueryAddress has removed them from
 * the map. Amenity filters are stored as "true" entries and removed again when switched off, while
 * addQueryFilter only ever adds them. isAddressValid uses the map and the kept coordinates to
 * decide whether there is anything to search by.
 */
package com.evretro.mobile.model.requests.location;

import android.location.Location;

import com.evretro.mobile.presentation.model.LocationAmenity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the query parameters used for a location search, such as the address, the coordinates
 * and the selected amenity filters.
 */
public class LocationQueryWrapper implements Serializable {
  /** Variables for location search. */

  private static final String QUERY_ADDRESS = "address";
  public static final String QUERY_LATITUDE = "lat";
  public static final String QUERY_LONGITUDE = "long";
  public static final String QUERY_LIMIT = "limit";
  public static final String QUERY_SITE_NUM = "siteNum";

  private static final String QUERY_HAS_MOBILE_ORDER = "hasMobileOrder";
  private static final String QUERY_HAS_MOBILE_PAY = "hasMobilePay";
  private static final String QUERY_HAS_LOYALTY = "hasLoyalty";
  private static final String QUERY_HAS_COUPON = "hasDigitalCoupon";
  private static final String QUERY_HAS_BREAKFAST = "hasBreakfast";
  private static final String QUERY_HAS_WIFI = "hasWifi";
  private static final String QUERY_IS_OPEN_24_HOURS = "isOpen24Hours";
  private static final String QUERY_IS_OPEN_LATE = "isOpenLate";
  private static final String QUERY_HAS_COKE_FREESTYLE = "hasCokeFreestyle";

  /**
   * Last coordinates given to setQueryLocation, kept outside the map so they survive
   * setQueryAddress; a value of 0 is treated as not set.
   */
  private double locationLat;
  private double locationLong;

  /**
   * Current query parameters; a key is present only while its parameter applies, and amenity
   * entries only ever hold "true".
   */
  public Map<String, String> locationQueryHashMap = new HashMap<>();

  public void setQueryAddress(String queryAddress) {
    locationQueryHashMap.put(QUERY_ADDRESS, queryAddress);
    // Dropping the coordinates leaves the address as the only position in the query; the
    // coordinate fields stay untouched so clearQueryAddress can restore them.
    locationQueryHashMap.remove(QUERY_LATITUDE);
    locationQueryHashMap.remove(QUERY_LONGITUDE);
  }

  public String getQueryAddress() {
    return locationQueryHashMap.get(QUERY_ADDRESS);
  }

  public void clearQueryAddress() {
    locationQueryHashMap.remove(QUERY_ADDRESS);

    // Each coordinate is restored on its own and only when nonzero, e.g. lat 0.0 and long 10.5
    // puts back only the "long" key.
    if (locationLat != 0) {
      locationQueryHashMap.put(QUERY_LATITUDE, String.valueOf(locationLat));
    }

    if (locationLong != 0) {
      locationQueryHashMap.put(QUERY_LONGITUDE, String.valueOf(locationLong));
    }
  }

  /**
   * Any address key is left in place, so calling setQueryAddress and then this method leaves the
   * map holding both address and coordinates.
   */
  public void setQueryLocation(Location queryLocation) {
    locationLat = queryLocation.getLatitude();
    locationLong = queryLocation.getLongitude();
    locationQueryHashMap.put(QUERY_LATITUDE, String.valueOf(queryLocation.getLatitude()));
    locationQueryHashMap.put(QUERY_LONGITUDE, String.valueOf(queryLocation.getLongitude()));
  }

  public Location getQueryLocation() {
    // Built from the kept fields rather than the map, so it still returns the coordinates while an
    // address search has removed them; before any location is set it returns 0.0, 0.0.
    Location location = new Location("");
    location.setLatitude(locationLat);
    location.setLongitude(locationLong);
    return location;
  }

  /**
   * filters[i] belongs to LocationAmenity.values()[i], so the array must follow the enum's
   * declaration order and be no longer than it; each amenity with a branch below gets a "true"
   * entry when set and loses its key when clear, and amenities without a branch are skipped.
   */
  public void setQueryFilters(boolean[] filters) {
    LocationAmenity[] amenities = LocationAmenity.values();

    for (int i = 0; i < filters.length; i++) {
      if (amenities[i] == LocationAmenity.has_breakfast) {
        if (filters[i]) {
          locationQueryHashMap.put(QUERY_HAS_BREAKFAST, "true");
        } else {
          locationQueryHashMap.remove(QUERY_HAS_BREAKFAST);
        }
      }

      if (amenities[i] == LocationAmenity.has_wifi) {
        if (filters[i]) {
          locationQueryHashMap.put(QUERY_HAS_WIFI, "true");
        } else {
          locationQueryHashMap.remove(QUERY_HAS_WIFI);
        }
      }

      if (amenities[i] == LocationAmenity.has_mobile_order) {
        if (filters[i]) {
          locationQueryHashMap.put(QUERY_HAS_MOBILE_ORDER, "true");
        } else {
          locationQueryHashMap.remove(QUERY_HAS_MOBILE_ORDER);
        }
      }

      if (amenities[i] == LocationAmenity.has_mobile_pay) {
        if (filters[i]) {
          locationQueryHashMap.put(QUERY_HAS_MOBILE_PAY, "true");
        } else {
          locationQueryHashMap.remove(QUERY_HAS_MOBILE_PAY);
        }
      }

      if (amenities[i] == LocationAmenity.open_24_hours) {
        if (filters[i]) {
          locationQueryHashMap.put(QUERY_IS_OPEN_24_HOURS, "true");
        } else {
          locationQueryHashMap.remove(QUERY_IS_OPEN_24_HOURS);
        }
      }

      if (amenities[i] == LocationAmenity.open_late) {
        if (filters[i]) {
          locationQueryHashMap.put(QUERY_IS_OPEN_LATE, "true");
        } else {
          locationQueryHashMap.remove(QUERY_IS_OPEN_LATE);
        }
      }

      if (amenities[i] == LocationAmenity.has_coke_freestyle) {
        if (filters[i]) {
          locationQueryHashMap.put(QUERY_HAS_COKE_FREESTYLE, "true");
        } else {
          locationQueryHashMap.remove(QUERY_HAS_COKE_FREESTYLE);
        }
      }
    }
  }

  /**
   * Only adds entries; switching a filter off goes through setQueryFilters, and an amenity with no
   * branch here leaves the map unchanged.
   */
  public void addQueryFilter(LocationAmenity amenity) {
    if (amenity == LocationAmenity.has_breakfast) {
      locationQueryHashMap.put(QUERY_HAS_BREAKFAST, "true");
    }

    if (amenity == LocationAmenity.has_wifi) {
      locationQueryHashMap.put(QUERY_HAS_WIFI, "true");
    }

    if (amenity == LocationAmenity.has_mobile_order) {
      locationQueryHashMap.put(QUERY_HAS_MOBILE_ORDER, "true");
    }

    if (amenity == LocationAmenity.has_mobile_pay) {
      locationQueryHashMap.put(QUERY_HAS_MOBILE_PAY, "true");
    }

    if (amenity == LocationAmenity.open_24_hours) {
      locationQueryHashMap.put(QUERY_IS_OPEN_24_HOURS, "true");
    }

    if (amenity == LocationAmenity.open_late) {
      locationQueryHashMap.put(QUERY_IS_OPEN_LATE, "true");
    }

    if (amenity == LocationAmenity.has_coke_freestyle) {
      locationQueryHashMap.put(QUERY_HAS_COKE_FREESTYLE, "true");
    }
  }


  public boolean isAddressValid() {
    boolean isValid = false;
    // True when either a non-empty address or a nonzero location exists; for example, after
    // setQueryLocation at (0.0, 0.0) with no address it returns false.
    if (hasAddress(getQueryAddress()) || hasLocation(getQueryLocation())) {
      isValid = true;
    }
    return isValid;
  }

  private boolean hasAddress(String address) {
    return !(address == null || address.isEmpty());
  }

  private boolean hasLocation(Location evretroLastLocation) {
    // A location counts as set unless both latitude and longitude are exactly zero
    return !(evretroLastLocation == null
        || (evretroLastLocation.getLatitude() == 0.0 && evretroLastLocation.getLongitude() == 0.0));
  }

}
