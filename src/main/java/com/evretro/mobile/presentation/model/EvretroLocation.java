/*
 * Models one restaurant location read from JSON (Gson field names, with unknown Jackson properties
 * ignored) and derives from its time strings whether the drive-thru, dining room, curbside and
 * breakfast service are open, opening soon or closing soon, along with display strings for its
 * hours. Almost every time check follows one path: a ...Locally helper places an "HH:mm:ss" string
 * on the store's current date in a fixed zone of mUtcOffset (hours and minutes), and the check then
 * compares that instant with now. Only the open/closed checks handle spans past midnight, by
 * pushing the close time one day forward. The hours formatters parse the same strings with Joda,
 * and when no usable hours exist they fall back to the application's hours_not_available resource
 * text. Instances also sort by distance converted to meters and serve as FulfillmentLocation
 * values.
 */
package com.evretro.mobile.presentation.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.proximity.FulfillmentLocation;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Wendy's location POJO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EvretroLocation implements Serializable, FulfillmentLocation, Comparable<EvretroLocation> {

    /**
     * Minutes of the alert window that isBreakfastOrderAlertTime places just before the buffered
     * breakfast order end.
     */
    private static final int BREAKFAST_ORDER_ALERT_BUFFER_TIME = 15;
    /**
     * Hours before the breakfast open time at which isBreakfastPreOrderTime starts its window.
     */
    private static final int BF_START_ORDER_TIME = 1;
    /**
     * Minutes of the window that checkBreakFastTimeForGetSoonAlert ends at the buffered breakfast
     * order end.
     */
    private static final int BF_GET_HERE_SOON_ALERT_BUFFER_TIME = 30;
    /**
     * Used both as minutes taken off breakfast end times and, halved with integer division (3 / 2
     * = 1), as the hours taken off the breakfast open time in isServingBreakFastNow and
     * isPreLunchOrderTime.
     */
    private static final int breakfastBufferTime = 3;
    public static final int curbsideBufferTime = 15;

    /**
     * API codes for DistanceType; fromString parses them case-insensitively and toString emits
     * them, so MILES round-trips through "m".
     */
    private static final String DISTANCE_TYPE_MILES = "m";
    private static final String DISTANCE_TYPE_KILOMETERS = "k";
    private static final String DISTANCE_TYPE_METERS = "meters";
    /**
     * Fixed wall-clock bounds of the breakfast campaign, checked in the device's default zone by
     * isBreakfastCamapignShowingTime.
     */
    private static final String BREAKFAST_CAMPAIGN_OPEN_TIME = "05:00:00";
    private static final String BREAKFAST_CAMPAIGN_CLOSE_TIME = "10:00:00";
    /**
     * Fixed breakfast bounds that do not depend on the location's own breakfast times;
     * isServingBreakfastInMorning applies them in the store zone and isBreakfastTime at a UTC-4
     * offset.
     */
    private static final String BREAKFAST_OPEN_TIME = "06:30:00";
    private static final String BREAKFAST_CLOSE_TIME = "10:30:00";
    private static final String BREAKFAST_ORDER_START_TIME = "04:00:00";

    /**
     * Name set by getNationalLocation and matched case-insensitively by isDefaultNational.
     */
    static final String NATIONAL_NAME = "National";
    /**
     * Minutes before the buffered curbside end within which isCurbsideClosingSoon reports true.
     */
    private static final int CURB_SIDE_CLOSING_STATUS_THRESHOLD = 15;
    /**
     * Minutes before an open or close time within which the opening-soon checks and the
     * dining-room and drive-thru closing-soon checks report true.
     */
    private static final int ORDER_MODE_STATUS_THRESHOLD = 60;

    /**
     * Address and city start as empty strings, not null, so an unset value reads as "" unless JSON
     * or a setter supplies null explicitly.
     */
    @Expose
    @SerializedName( "address1" )
    private String mAddress1 = "";
    @Expose
    @SerializedName( "address2" )
    private String mAddress2 = "";
    @Expose
    @SerializedName( "city" )
    private String city = "";
    /**
     * Main close time as an "HH:mm:ss" string. getCloseDateTime, getCloseTimeLocally and
     * getCurrentOpenClosetHours read it; the drive-thru checks use it through getCloseTimeLocally.
     */
    @Expose
    @SerializedName( "closeTime" )
    private String mCloseTime;
    /**
     * Per-weekday hours; the hours methods use the first entry whose day equals the requested
     * Calendar.DAY_OF_WEEK value.
     */
    @Expose
    @SerializedName( "daysOfWeek" )
    private List< DayOfWeek > mDaysOfWeek = new ArrayList<>();
    /**
     * Read in the unit held by mDistanceType; compareTo converts the pair to meters before
     * comparing.
     */
    @Expose
    @SerializedName( "distance" )
    private double mDistance;
    private DistanceType mDistanceType = DistanceType.MILES;
    @Expose
    @SerializedName( "hasBreakfast" )
    private boolean mHasBreakfast;
    @Expose
    @SerializedName( "hasCokeFreestyle" )
    private boolean mHasCokeFreestyle;
    @Expose
    @SerializedName( "hasLoyalty" )
    private boolean mHasLoyalty;
    @Expose
    @SerializedName( "hasMobileOrder" )
    private boolean mHasMobileOrder;
    @Expose
    @SerializedName( "hasMobilePay" )
    private boolean mHasMobilePay;
    @Expose
    @SerializedName( "hasWifi" )
    private boolean mHasWifi;
    @Expose
    @SerializedName( "isOpen24Hours" )
    private boolean mIsOpen24Hours;
    @Expose
    @SerializedName( "isOpenLate" )
    private boolean mIsOpenLate;
    /**
     * Coordinates are kept as strings and returned unchanged through the FulfillmentLocation
     * getters.
     */
    @Expose
    @SerializedName( "lat" )
    private String mLat;
    @Expose
    @SerializedName( "lng" )
    private String mLng;
    @Expose
    @SerializedName( "name" )
    private String mName;
    @Expose
    @SerializedName( "openTime" )
    private String mOpenTime;
    @Expose
    @SerializedName( "phone" )
    private String mPhone;
    @Expose
    @SerializedName( "postal" )
    private String mPostal;
    /**
     * Every zone-based check takes its zone from getUtcOffsetZone: the hundreds are hours and the
     * last two digits minutes, so -500 becomes -5:00 and -530 becomes -5:30. An hour quotient
     * outside -23..23 makes it throw IllegalArgumentException.
     */
    @Expose
    @SerializedName( "utcOffset" )
    private int mUtcOffset;
    /**
     * Looked up in Menu.NATIONAL_SITE_IDS by isDefaultNational; getNationalLocation fills it for
     * the placeholder national entry.
     */
    @Expose
    @SerializedName( "id" )
    private String mId;
    /**
     * Country code; getNationalLocation sets it to "CA" or "US".
     */
    @Expose
    @SerializedName( "country" )
    private String mCountry;
    @Expose
    @SerializedName( "currency" )
    private String mCurrency;
    @SerializedName( "bkfstSubmitBuffer" )
    private int mBreakfastSubmitBuffer;
    /**
     * Breakfast window as ISO local-time strings for LocalTime.parse; hasBreakfastTimings requires
     * both to be non-empty before any breakfast check parses them.
     */
    @SerializedName( "breakfastOpenTime" )
    private String mBreakFastOpenTime;
    @SerializedName( "breakfastCloseTime" )
    private String mBreakFastCloseTime;

    @SerializedName("curbsideOpenTime")
    private String mCurbsideOpenTime;

    @SerializedName("curbsideCloseTime")
    private String mCurbsideCloseTime;

    /**
     * Filled by JSON or setCurbsideSubmitBuffer; the buffer taken off the curbside close comes
     * from getCurbsideSubmitBuffer, which returns 15.
     */
    @SerializedName("curbsideSubmitBuffer")
    private int curbsideSubmitBuffer;

    public void setCurbsideSubmitBuffer(int mCurbsideSubmitBuffer) {
        this.curbsideSubmitBuffer = mCurbsideSubmitBuffer;
    }

    public String getCurbsideOpenTime() {
        return mCurbsideOpenTime;
    }

    public void setCurbsideOpenTime(String mCurbsideOpenTime) {
        this.mCurbsideOpenTime = mCurbsideOpenTime;
    }

    public String getCurbsideCloseTime() {
        return mCurbsideCloseTime;
    }

    public void setCurbsideCloseTime(String mCurbsideCloseTime) {
        this.mCurbsideCloseTime = mCurbsideCloseTime;
    }

    /**
     * Dining room window as ISO local-time strings; isDiningRoomOpen and the related checks reach
     * them only through getDiningRoomOpenTimeLocally and getDiningRoomCloseTimeLocally.
     */
    @Expose
    @SerializedName("diningRoomOpenTime")
    private String mDiningRoomOpenTime;
    @Expose
    @SerializedName("diningRoomCloseTime")
    private String mDiningRoomCloseTime;

    public int getBreakfastSubmitBuffer() {
        return mBreakfastSubmitBuffer;
    }

    public void setBreakfastSubmitBuffer( int breakfastSubmitBuffer ) {
        mBreakfastSubmitBuffer = breakfastSubmitBuffer;
    }

    public String getBreakFastOpenTime() {
        return mBreakFastOpenTime;
    }

    public void setBreakFastOpenTime( String breakFastOpenTime ) {
        mBreakFastOpenTime = breakFastOpenTime;
    }

    public String getBreakFastCloseTime() {
        return mBreakFastCloseTime;
    }

    public void setBreakFastCloseTime( String mBreakFastCloseTime ) {
        this.mBreakFastCloseTime = mBreakFastCloseTime;
    }

    /**
     * Client-side flag with no serialized name. It takes part in equals and hashCode, so toggling
     * it changes whether two copies of the same store compare equal.
     */
    private boolean mIsFavorite;

    /**
     * Client-side marker that starts at -1 and is read through isExpand; equals and hashCode both
     * include it.
     */
    private int mExpand = -1;

    /**
     * Builds a placeholder with only id, country and name set. "CA" gets id "99000" and keeps the
     * passed country; any other value, null included, gets id "0" and country "US".
     */
    public static EvretroLocation getNationalLocation(String currCountry) {
        EvretroLocation location = new EvretroLocation();

        if ( Locale.CANADA.getCountry().equals(currCountry )) {
            location.setId( "99000" );
            location.setCountry(currCountry);
        } else {
            location.setId( "0" );
            location.setCountry( Locale.US.getCountry() );
        }

        location.setName( NATIONAL_NAME );

        return location;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1( String address1 ) {
        mAddress1 = address1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public void setAddress2( String address2 ) {
        mAddress2 = address2;
    }

    public String getCloseTime() {
        return mCloseTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCloseTime( String closeTime ) {
        mCloseTime = closeTime;
    }

    /**
     * Get close date time
     *
     * @return Calendar of the next close time, or null if the close time can't be parsed
     */
    @Override
    @JsonIgnore
    public Calendar getCloseDateTime() {
        // SimpleDateFormat puts the parsed time on the epoch date. A null or malformed mCloseTime
        // throws inside the try and makes the method return null.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Calendar todaysDate = Calendar.getInstance();

        Calendar returnCalCloseTime = Calendar.getInstance();
        Calendar storeCurrentDateTime = Calendar.getInstance();

        try {
            storeCurrentDateTime.setTime(df.parse(mCloseTime));

            // Shift the store close time by the UTC offset
            storeCurrentDateTime.roll(Calendar.HOUR_OF_DAY, (getUtcOffset() / 100 * -1));
            storeCurrentDateTime.add(Calendar.MINUTE, getUtcOffset() % 100 * -1);

            // The roll above wraps the hour within 0-23 without changing the date, so 23:00 rolled
            // by +2 gives 01:00. Only hour, minute and second are then copied onto a calendar
            // holding the current moment, so the result starts on today's date and keeps the
            // current milliseconds.
            returnCalCloseTime.set(Calendar.HOUR_OF_DAY, storeCurrentDateTime.get(Calendar.HOUR_OF_DAY));
            returnCalCloseTime.set(Calendar.MINUTE, storeCurrentDateTime.get(Calendar.MINUTE));
            returnCalCloseTime.set(Calendar.SECOND, storeCurrentDateTime.get(Calendar.SECOND));

            // Add tz difference (offset from gmt) for current system
            TimeZone tz = TimeZone.getDefault();
            // Adds the device zone's current offset in milliseconds, daylight saving included,
            // which can carry the calendar across midnight.
            returnCalCloseTime.add(Calendar.MILLISECOND, tz.getOffset(todaysDate.getTimeInMillis()));

            // Adds whole days until the result is not before now; setting DAY_OF_MONTH past the
            // month's end rolls into the next month because a Calendar is lenient by default.
            // Example: a 22:00 result computed at 23:10 becomes tomorrow at 22:00.
            while (returnCalCloseTime.before(todaysDate)) {
                // move forward a day until the close time is not in the past
                returnCalCloseTime.set(Calendar.DAY_OF_MONTH, returnCalCloseTime.get(Calendar.DAY_OF_MONTH) + 1);
            }

            return returnCalCloseTime;
        } catch (Exception e) {
            // Any parse or calendar failure is printed and reported as null, so callers must be
            // ready for a missing close time.
            e.printStackTrace();
            return null;
        }
    }

    public List< DayOfWeek > getDaysOfWeek() {
        return mDaysOfWeek;
    }

    public void setDaysOfWeek( List< DayOfWeek > daysOfWeek ) {
        mDaysOfWeek = daysOfWeek;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance( double distance ) {
        mDistance = distance;
    }

    public DistanceType getDistanceType() {
        return mDistanceType;
    }

    public void setDistanceType( DistanceType distanceType ) {
        mDistanceType = distanceType;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry( String country ) {
        mCountry = country;
    }

    @Override
    public String getId() {
        return mId;
    }

    public void setId( String id ) {
        mId = id;
    }

    @Override
    public String getLat() {
        return mLat;
    }

    public void setLat( String lat ) {
        mLat = lat;
    }

    @Override
    public String getLng() {
        return mLng;
    }

    public void setLng( String lng ) {
        mLng = lng;
    }

    public String getName() {
        return mName;
    }

    public void setName( String name ) {
        mName = name;
    }

    public String getOpenTime() {
        return mOpenTime;
    }

    public void setOpenTime( String openTime ) {
        mOpenTime = openTime;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone( String phone ) {
        mPhone = phone;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency( String currency ) {
        mCurrency = currency;
    }

    public String getPostal() {
        return mPostal;
    }

    public void setPostal( String postal ) {
        mPostal = postal;
    }

    public int getUtcOffset() {
        return mUtcOffset;
    }

    /**
     * The store's fixed zone from mUtcOffset: its hundreds are hours and its last two digits
     * minutes, so -530 is -5:30.
     */
    @JsonIgnore
    public DateTimeZone getUtcOffsetZone() {
        return DateTimeZone.forOffsetHoursMinutes(mUtcOffset / 100, mUtcOffset % 100);
    }

    public void setUtcOffset( int utcOffset ) {
        mUtcOffset = utcOffset;
    }

    public boolean getHasBreakfast() {
        return mHasBreakfast;
    }

    public void setHasBreakfast( boolean hasBreakfast ) {
        mHasBreakfast = hasBreakfast;
    }

    public boolean getHasCokeFreestyle() {
        return mHasCokeFreestyle;
    }

    public void setHasCokeFreestyle( boolean hasCokeFreestyle ) {
        mHasCokeFreestyle = hasCokeFreestyle;
    }

    public boolean getHasDigitalCoupon() {
        return mHasDigitalCoupon;
    }

    public void setHasDigitalCoupon( boolean hasDigitalCoupon ) {
        mHasDigitalCoupon = hasDigitalCoupon;
    }

    private boolean mHasDigitalCoupon;

    public boolean getHasLoyalty() {
        return mHasLoyalty;
    }

    public void setHasLoyalty( boolean hasLoyalty ) {
        mHasLoyalty = hasLoyalty;
    }

    public boolean getHasMobileOrder() {
        return mHasMobileOrder;
    }

    public void setHasMobileOrder( boolean hasMobileOrder ) {
        mHasMobileOrder = hasMobileOrder;
    }

    public boolean getHasMobilePay() {
        return mHasMobilePay;
    }

    public void setHasMobilePay( boolean hasMobilePay ) {
        mHasMobilePay = hasMobilePay;
    }

    public boolean getHasWifi() {
        return mHasWifi;
    }

    public void setHasWifi( boolean hasWifi ) {
        mHasWifi = hasWifi;
    }

    public boolean getIsOpen24Hours() {
        return mIsOpen24Hours;
    }

    public void setIsOpen24Hours( boolean isOpen24Hours ) {
        mIsOpen24Hours = isOpen24Hours;
    }

    public boolean getIsOpenLate() {
        return mIsOpenLate;
    }

    public void setIsOpenLate( boolean isOpenLate ) {
        mIsOpenLate = isOpenLate;
    }

    /**
     * Boxes the primitive flag. setIsFavorite unboxes its Boolean argument, so passing null throws
     * NullPointerException.
     */
    public Boolean getIsFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite( Boolean isFavorite ) {
        mIsFavorite = isFavorite;
    }

    public String getDiningRoomCloseTime() {
        return mDiningRoomCloseTime;
    }

    public void setDiningRoomCloseTime(String mDiningRoomCloseTime) {
        this.mDiningRoomCloseTime = mDiningRoomCloseTime;
    }

    public String getDiningRoomOpenTime() {
        return mDiningRoomOpenTime;
    }

    public void setDiningRoomOpenTime(String mDiningRoomOpenTime) {
        this.mDiningRoomOpenTime = mDiningRoomOpenTime;
    }

    /**
     * Method that checks if a certain amenity applies to this Wendy's location
     *
     * @param amenity LocationAmenity enum that will be applied to current Wendy's location
     * @return true or false depending on if amenity applies or not
     */
    public Boolean checkHasAmenity( LocationAmenity amenity ) {
        // Check if current Wendy will set hasAmenity to true if contains this amenity
        if ( amenity == LocationAmenity.open_late ) {
            return getIsOpenLate();
        } else if ( amenity == LocationAmenity.open_24_hours ) {
            return getIsOpen24Hours();
        } else if ( amenity == LocationAmenity.has_wifi ) {
            return getHasWifi();
        } else if ( amenity == LocationAmenity.has_breakfast ) {
            return getHasBreakfast();
        } else if ( amenity == LocationAmenity.has_mobile_order ) {
            return getHasMobileOrder();
        } else if ( amenity == LocationAmenity.has_mobile_pay ) {
            return getHasMobilePay();
        } else if ( amenity == LocationAmenity.has_coke_freestyle ) {
            return getHasCokeFreestyle();
        }

        // Reached for amenities without a branch above and for null, since null matches none of
        // the == comparisons.
        return false;
    }

    /**
     * Returns the int marker, which stays -1 until setExpand is called.
     */
    public int isExpand() {
        return mExpand;
    }

    public void setExpand( int expand ) {
        mExpand = expand;
    }

    /**
     * Method that determines if current EvretroLocation is the "default" national location
     *
     * @return true if name matches and Id is within Menu.NATIONAL_SITE_IDS
     */
    @JsonIgnore
    public boolean isDefaultNational() {
        // Both conditions must hold: a location with another name, or whose id is not in
        // Menu.NATIONAL_SITE_IDS, does not count as the national default.
        return EvretroLocation.NATIONAL_NAME.equalsIgnoreCase( mName ) && Menu.NATIONAL_SITE_IDS.contains( mId );
    }

    /**
     * Wraps the lowercase range from getCurrentOpenClosetHours(false), such as "6:30am - 10:00pm",
     * in the location_today_hours_format string. A null or empty range selects hours_not_available
     * instead.
     */
    public String getCurrentHoursFormatted() {
        String currentOpenClosetHours = getCurrentOpenClosetHours(false);

        if ( StringUtils.isNotEmpty( currentOpenClosetHours ) ) {
            return EvretroApplication.getInstance().getString( R.string.location_today_hours_format, currentOpenClosetHours );
        }

        return EvretroApplication.getInstance().getString( R.string.hours_not_available );
    }

    /**
     * Same flow with the uppercase range, such as "6:30 AM - 10:00 PM", placed into the open_from
     * string.
     */
    public String getCurrentHoursFormattedNew() {
        String currentOpenClosetHours = getCurrentOpenClosetHours(true);

        if ( StringUtils.isNotEmpty( currentOpenClosetHours ) ) {
            return EvretroApplication.getInstance().getString( R.string.open_from, currentOpenClosetHours );
        }

        return EvretroApplication.getInstance().getString( R.string.hours_not_available );
    }

    /**
     * Gets the current store hours in format: "start - close"
     *
     * @return Store hours
     */
    @JsonIgnore
    public String getCurrentHours() {
        // Matches today's device weekday (1 = Sunday through 7 = Saturday), not the weekday in the
        // store's zone.
        Calendar calendar = Calendar.getInstance();
        int todaysDay = calendar.get( Calendar.DAY_OF_WEEK );

        String unavailableStr = EvretroApplication.getInstance().getString( R.string.hours_not_available );
        String relevantHoursString = unavailableStr;

        // Only the first entry for today is used. The break ends the loop even when that entry has
        // empty times, and the result then stays the not-available text.
        for ( DayOfWeek day : mDaysOfWeek ) {
            if ( day.day == todaysDay ) {
                if ( day.openTime.length() > 0 && day.closeTime.length() > 0 ) {
                    DateTimeFormatter dtfTime = DateTimeFormat.forPattern( "HH:mm:ss" );
                    DateTimeFormatter fmttr;
                    DateTime dt;
                    String startTime;
                    String endTime;

                    try {
                        fmttr = DateTimeFormat.forPattern( "h:mma" );
                        // Parsing with the HH:mm:ss pattern puts the time on a fixed date; only
                        // the time of day is printed, so "06:30:00" becomes "6:30am".
                        dt = DateTime.parse( day.openTime, dtfTime );
                        startTime = dt.toString( fmttr ).toLowerCase();
                        dt = DateTime.parse( day.closeTime, dtfTime );
                        endTime = dt.toString( fmttr ).toLowerCase();
                    } catch ( Exception e ) {
                        // A malformed time returns the not-available text at once rather than half
                        // a range.
                        return unavailableStr;
                    }

                    relevantHoursString = String.format( "%s - %s", startTime, endTime );
                }

                break;
            }
        }

        return relevantHoursString;
    }

    @JsonIgnore
    public String getEndHours() {
        // Same lookup as getCurrentHours, but returns only today's close time, such as "22:00:00"
        // printed as "10:00 PM".
        Calendar calendar = Calendar.getInstance();
        int todaysDay = calendar.get( Calendar.DAY_OF_WEEK );

        String unavailableStr = EvretroApplication.getInstance().getString( R.string.hours_not_available );
        String relevantHoursString = unavailableStr;

        for ( DayOfWeek day : mDaysOfWeek ) {
            if ( day.day == todaysDay ) {
                if ( day.openTime.length() > 0 && day.closeTime.length() > 0 ) {
                    DateTimeFormatter dtfTime = DateTimeFormat.forPattern( "HH:mm:ss" );
                    DateTimeFormatter fmttr;
                    DateTime dt;
                    String endTime;

                    try {
                        fmttr = DateTimeFormat.forPattern( "h:mm a" );
                        dt = DateTime.parse( day.closeTime, dtfTime );
                        // Uppercases the marker and rewrites only the exact sequence "A. M." to
                        // "AM"; other spellings keep whatever periods the locale prints.
                        endTime = dt.toString( fmttr ).toUpperCase().replace( "A. M.", "AM" );
                    } catch ( Exception e ) {
                        return unavailableStr;
                    }

                    relevantHoursString = String.format( "%s", endTime );
                }

                break;
            }
        }

        return relevantHoursString;
    }

    /**
     * Converts the open and close time strings to a display format that we want
     *
     * @return Returns the String in format "[start time] - [end time]"
     */
    @JsonIgnore
    private String getCurrentOpenClosetHours(boolean isCaps) {
        // Reads the top-level mOpenTime and mCloseTime, not mDaysOfWeek. It returns null, not the
        // not-available text, when either is empty or fails to parse; both public wrappers turn
        // null into hours_not_available.
        if(StringUtils.isNotEmpty(mOpenTime) && StringUtils.isNotEmpty(mCloseTime)) {
            String startTime;
            String endTime;

            DateTimeFormatter dtf = DateTimeFormat.forPattern( "HH:mm:ss" );
            DateTimeFormatter fmt;
            DateTime dt;

            try {
                if(isCaps){
                    fmt = DateTimeFormat.forPattern( "h:mm aaa" ); /* h:mm aaa format is for displaying locations hours in new screen format */

                    dt = DateTime.parse( mOpenTime, dtf );
                    // Periods are stripped after uppercasing, so a marker printed with dots, such
                    // as "p.m.", shows as "PM".
                    startTime = dt.toString( fmt ).toUpperCase().replace(".","");

                    dt = DateTime.parse( mCloseTime, dtf );
                    endTime = dt.toString( fmt ).toUpperCase().replace( ".", "" );
                }

                else{
                    fmt = DateTimeFormat.forPattern( "h:mma" ); /*older format when locations hours was shown*/
                    dt = DateTime.parse( mOpenTime, dtf );
                    // Lowercasing gives the compact form, such as "6:30am"; no periods are removed
                    // in this branch.
                    startTime = dt.toString( fmt ).toLowerCase();

                    dt = DateTime.parse( mCloseTime, dtf );
                    endTime = dt.toString( fmt ).toLowerCase();
                }

            } catch ( Exception ex ) {
                return null;
            }

            // Both ends are joined with a spaced hyphen, as in "6:30 AM - 10:00 PM".
            return String.format( "%s - %s", startTime, endTime );
        }
        else {
            return null;
        }
    }

    /**
     * Gets the hours for a specified day and returns a String showing it. If no hours or day is available, will return the hours-not-available String instead
     *
     * @param dayOfWeekIndex Based off of Calendar.DAY_OF_WEEK (1 for Sunday, 2 for Monday, etc)
     * @return hours in as a String, or the hours-not-available String if it's the case.
     */
    @JsonIgnore
    public String getHoursForDay( int dayOfWeekIndex, boolean isCaps ) {
        // Same first-match lookup as getCurrentHours, but for the given Calendar.DAY_OF_WEEK
        // index. An index with no entry, such as 0 or 8, gives the not-available text.
        String unavailableStr = EvretroApplication.getInstance().getString( R.string.hours_not_available );
        String relevantHoursString = unavailableStr;

        for ( DayOfWeek day : mDaysOfWeek ) {
            if ( day.day == dayOfWeekIndex ) {
                if ( day.openTime.length() > 0 && day.closeTime.length() > 0 ) {
                    String startTime;
                    String endTime;
                    DateTimeFormatter dtfTime = DateTimeFormat.forPattern( "HH:mm:ss" );
                    DateTimeFormatter fmttr;
                    DateTime dt;

                    try {
                        if(isCaps){
                            fmttr = DateTimeFormat.forPattern( "h:mm a" ); /* h:mm a format is for displaying locations hours in new screen format */
                            dt = DateTime.parse( day.openTime, dtfTime );
                            // Uppercase form with periods removed, so "11:00:00" becomes "11:00
                            // AM".
                            startTime = dt.toString( fmttr ).toUpperCase().replace(".","");

                            dt = DateTime.parse( day.closeTime, dtfTime );
                            endTime = dt.toString( fmttr ).toUpperCase().replace( ".", "" );
                        }

                        else{

                            fmttr = DateTimeFormat.forPattern( "h:mma" ); /*older format when locations hours was shown*/
                            dt = DateTime.parse( day.openTime, dtfTime );
                            // Lowercase form with no space, so "11:00:00" becomes "11:00am".
                            startTime = dt.toString( fmttr ).toLowerCase();
                            dt = DateTime.parse( day.closeTime, dtfTime );
                            endTime = dt.toString( fmttr ).toLowerCase();
                        }

                    } catch ( Exception e ) {
                        return unavailableStr;
                    }

                    relevantHoursString = String.format( "%s - %s", startTime, endTime );
                }

                break;
            }
        }

        return relevantHoursString;
    }

    //region |-- Function to get the dining room open/close timings at the location.

    @JsonIgnore
    public DateTime getDiningRoomOpenTimeLocally() {
        // Places the wall time on the store's current date in a fixed zone of mUtcOffset (hours
        // and minutes), then expresses the same instant in the device zone. Example: "22:00:00" with
        // offset -500 is 22:00 at UTC-5, which is 03:00 UTC the next day and shows as 04:00 on a
        // UTC+1 device. Null or empty input gives null; a malformed string makes LocalTime.parse
        // throw.
        if (mDiningRoomOpenTime != null && !mDiningRoomOpenTime.isEmpty()) {
            LocalTime localTime = LocalTime.parse(mDiningRoomOpenTime);
            DateTime dateTime = new DateTime()
                    .withZone(getUtcOffsetZone())
                    .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                    .withZone(DateTimeZone.getDefault());
            return dateTime;
        }
        return null;
    }


    @JsonIgnore
    public DateTime getCurbsideOpenTimeLocally() {
        // Same conversion for the curbside open time. getCurbsideOrderOpenTimeDisplayLocallyDate
        // keeps the store zone instead, but both produce the same instant.
        if (mCurbsideOpenTime != null && !mCurbsideOpenTime.isEmpty()) {
            LocalTime localTime = LocalTime.parse(mCurbsideOpenTime);
            DateTime dateTime = new DateTime()
                    .withZone(getUtcOffsetZone())
                    .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                    .withZone(DateTimeZone.getDefault());
            return dateTime;
        }
        return null;
    }

    @JsonIgnore
    public DateTime getDiningRoomCloseTimeLocally() {
        // Close time on the store's current date with no day added for a span past midnight;
        // isDiningRoomOpen and isDiningRoomClosed shift it themselves when it falls before the
        // open time.
        if (mDiningRoomCloseTime != null && !mDiningRoomCloseTime.isEmpty()) {
            LocalTime localTime = LocalTime.parse(mDiningRoomCloseTime);
            DateTime dateTime = new DateTime()
                    .withZone(getUtcOffsetZone())
                    .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                    .withZone(DateTimeZone.getDefault());
            return dateTime;
        }
        return null;
    }

    @JsonIgnore
    public DateTime getCurbsideCloseTimeLocally() {
        // Curbside close on the store's current date, without the submit buffer that
        // getCurbSideEndTimeWithBufferTime takes off.
        if (mCurbsideCloseTime != null && !mCurbsideCloseTime.isEmpty()) {
            LocalTime localTime = LocalTime.parse(mCurbsideCloseTime);
            DateTime dateTime = new DateTime()
                    .withZone(getUtcOffsetZone())
                    .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                    .withZone(DateTimeZone.getDefault());
            return dateTime;
        }
        return null;
    }

    @JsonIgnore
    public DateTime getCurbSideEndTimeWithBufferTime() {
        // Subtracts getCurbsideSubmitBuffer (15 minutes) in the store zone before switching zones,
        // so a "21:00:00" close gives 20:45 store time. isCurbSideOpen and isCurbsideClosingSoon
        // use this as their end.
        if (getCurbsideCloseTime() != null && StringUtils.isNotEmpty(getCurbsideCloseTime())) {
            LocalTime localTime = LocalTime.parse(getCurbsideCloseTime());
            DateTime dateTime = new DateTime()
                    .withZone(getUtcOffsetZone())
                    .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                    .minusMinutes(getCurbsideSubmitBuffer())
                    .withZone(DateTimeZone.getDefault());
            return dateTime;
        }
        return null;
    }

    @JsonIgnore
    public DateTime getOpenTimeLocally() {
        // Main open time. A fixed-offset zone has no daylight-saving gaps, so withTime never lands
        // on a skipped hour here.
        if (mOpenTime != null && !mOpenTime.isEmpty()) {
            LocalTime localTime = LocalTime.parse(mOpenTime);
            DateTime dateTime = new DateTime()
                    .withZone(getUtcOffsetZone())
                    .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                    .withZone(DateTimeZone.getDefault());
            return dateTime;
        }
        return null;
    }

    @JsonIgnore
    public DateTime getCloseTimeLocally() {
        // Main close time. Together with getOpenTimeLocally it drives isDriveThruOpen,
        // isDrivethruOpeningSoon and isDriveThruClosingSoon.
        if (mCloseTime != null && !mCloseTime.isEmpty()) {
            LocalTime localTime = LocalTime.parse(mCloseTime);
            DateTime dateTime = new DateTime()
                    .withZone(getUtcOffsetZone())
                    .withTime(localTime.getHourOfDay(), localTime.getMinuteOfHour(), localTime.getSecondOfMinute(), localTime.getMillisOfSecond())
                    .withZone(DateTimeZone.getDefault());
            return dateTime;
        }
        return null;
    }

    @JsonIgnore
    public boolean isDiningRoomOpen() {
        DateTime currentTime;
        // The zone only decides which date counts as today for the helpers; isBefore and isAfter
        // compare instants, so mixing store-zone and device-zone values gives consistent results.
        currentTime = new DateTime()
                .withZone(getUtcOffsetZone());
        DateTime diningRoomOpenTime = getDiningRoomOpenTimeLocally();
        DateTime diningRoomCloseTime = getDiningRoomCloseTimeLocally();
        if (diningRoomOpenTime != null && diningRoomCloseTime != null) {
            // A span past midnight (close earlier than open, such as 10:00 to 02:00) first checks
            // the early-morning tail: now before both times means still open from the previous
            // day; otherwise close moves to tomorrow. Example: at 01:00 the result is true; at
            // 23:00 close becomes tomorrow's 02:00 and the later test passes; at 05:00 it fails
            // because 05:00 is before the 10:00 open.
            if (diningRoomCloseTime.isBefore(diningRoomOpenTime)) {
                if ((currentTime.isBefore(diningRoomCloseTime) && currentTime.isBefore(diningRoomOpenTime)) || diningRoomOpenTime.isEqual(diningRoomCloseTime)) {
                    return true;
                } else {
                    diningRoomCloseTime = diningRoomCloseTime.plusDays(1);
                }
            }
            boolean nowIsAfterOpenTime = currentTime.isAfter(diningRoomOpenTime);
            boolean nowIsBeforeCloseTime = currentTime.isBefore(diningRoomCloseTime);
            // Equal open and close times count as open all day. Otherwise both bounds are
            // exclusive, so at the exact open instant the result is false.
            if ((nowIsAfterOpenTime && nowIsBeforeCloseTime) || diningRoomOpenTime.isEqual(diningRoomCloseTime)) {
                return true;
            }
        }
        // A missing dining room open or close time gives false.
        return false;
    }

    @JsonIgnore
    public boolean isDiningRoomOpeningSoon() {
        // Equal open and close times are treated as round-the-clock, so they never report opening
        // soon.
        DateTime diningRoomOpenTime = getDiningRoomOpenTimeLocally();
        DateTime diningRoomCloseTime = getDiningRoomCloseTimeLocally();
        if (diningRoomOpenTime != null && diningRoomCloseTime != null) {
            // Checking If Opening & Closing Time are Equal
            if (diningRoomOpenTime.isEqual(diningRoomCloseTime)) {
                return false;
            }

            DateTime currentTime = new DateTime().withZone(getUtcOffsetZone());
            // Duration.getStandardMinutes truncates, so 60 minutes 59 seconds still counts as 60
            // and passes. The open time is always on the store's current date, so once today's
            // opening has passed this stays false until that date changes.
            Duration duration = new Duration(currentTime, diningRoomOpenTime);

            // Checking If Current Time is before Opening Time & Difference is 1 hour or less.
            if (currentTime.isBefore(diningRoomOpenTime) && duration.getStandardMinutes() <= ORDER_MODE_STATUS_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isCurbSideOpeningSoon() {
        // Same one-hour rule as isDiningRoomOpeningSoon, applied to the curbside open time.
        // Example: open 11:00, checked at 10:05, is 55 minutes away and gives true.
        DateTime curbsideOpenTimeLocally = getCurbsideOpenTimeLocally();
        DateTime curbsideCloseTimeLocally = getCurbsideCloseTimeLocally();
        if (curbsideOpenTimeLocally != null && curbsideCloseTimeLocally != null) {
            // Checking If Opening & Closing Time are Equal
            if (curbsideOpenTimeLocally.isEqual(curbsideCloseTimeLocally)) {
                return false;
            }

            DateTime currentTime = new DateTime().withZone(getUtcOffsetZone());
            Duration duration = new Duration(currentTime, curbsideOpenTimeLocally);

            // Checking If Current Time is before Opening Time & Difference is 1 hour or less.
            if (currentTime.isBefore(curbsideOpenTimeLocally) && duration.getStandardMinutes() <= ORDER_MODE_STATUS_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isDrivethruOpeningSoon() {
        // Same one-hour rule applied to the main open and close times.
        DateTime openTime = getOpenTimeLocally();
        DateTime closeTime = getCloseTimeLocally();
        if (openTime != null && closeTime != null) {
            // Checking If Opening & Closing Time are Equal
            if (openTime.isEqual(closeTime)) {
                return false;
            }

            DateTime currentTime = new DateTime().withZone(getUtcOffsetZone());
            Duration duration = new Duration(currentTime, openTime);

            // Checking If Current Time is before Opening Time & Difference is 1 hour or less.
            if (currentTime.isBefore(openTime) && duration.getStandardMinutes() <= ORDER_MODE_STATUS_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isCurbSideOpen() {
        DateTime currentTime;
        // The window runs from the curbside open time to close minus 15 minutes, exclusive at both
        // ends and on the store's current date, with no next-day shift. Example: hours 11:00 to
        // 21:00 count as open strictly between 11:00 and 20:45.
        DateTime curbsideOrderOpenTime = getCurbsideOrderOpenTimeDisplayLocallyDate();
        DateTime curbSideEndTimeWithBufferTime = getCurbSideEndTimeWithBufferTime();

        // A missing curbside open time gives null here, and a missing close gives null from
        // getCurbSideEndTimeWithBufferTime, so either one missing leads to false.
        if (curbsideOrderOpenTime != null && curbSideEndTimeWithBufferTime != null) {
            // Checking If Opening & Closing Time are Equal
            if (curbsideOrderOpenTime.isEqual(curbSideEndTimeWithBufferTime)) {
                return true;
            }

            currentTime = new DateTime()
                    .withZone(getUtcOffsetZone());
            boolean nowIsAfterOpenTime = currentTime.isAfter(curbsideOrderOpenTime);
            boolean nowIsBeforeCloseTime = currentTime.isBefore(curbSideEndTimeWithBufferTime);
            if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the Current time is before the open dining time
     * Or if current time is at or after the close time, which may fall on the next day
     */
    @JsonIgnore
    public boolean isDiningRoomClosed() {
        DateTime currentTime;
        currentTime = new DateTime()
                .withZone(getUtcOffsetZone());
        // Unlike isDiningRoomOpen, a close equal to the open also enters the branch below, where
        // the isEqual test returns false at once.
        DateTime diningRoomOpenTime = getDiningRoomOpenTimeLocally();
        DateTime diningRoomCloseTime = getDiningRoomCloseTimeLocally();
        if (diningRoomOpenTime != null && diningRoomCloseTime != null) {

            // scenario: dining open time: 10:00, dining close: 02:00 the next day.
            // if opening and closing time are equal, or current time is before both close and open time, the dining room is not closed.
            if (diningRoomCloseTime.isBefore(diningRoomOpenTime) || diningRoomCloseTime.equals(diningRoomOpenTime)) {
                if ((currentTime.isBefore(diningRoomCloseTime) && currentTime.isBefore(diningRoomOpenTime)) || diningRoomOpenTime.isEqual(diningRoomCloseTime)) {
                    return false;
                } else {
                    // closing time crosses the day, so move the close time by 24 hours.
                    diningRoomCloseTime = diningRoomCloseTime.plusDays(1);
                }
            }

            // After any shift, the result is true when now is before the open time or at or after
            // the close time, which may have moved to the next day. Example: hours 10:00 to 02:00
            // checked at 05:00 give true, because 05:00 is before the 10:00 open.
            boolean nowIsBeforeOpenTime = currentTime.isBefore(diningRoomOpenTime);
            boolean nowIsAfterCloseTime = !currentTime.isBefore(diningRoomCloseTime);
            if (nowIsBeforeOpenTime || nowIsAfterCloseTime) {
                return true;
            }
        }
        // Either dining room time missing gives false.
        return false;
    }

    @JsonIgnore
    public boolean isDiningRoomClosingSoon() {
        // The close is taken on the store's current date with no shift past midnight. Example:
        // close 22:00 checked at 21:10 is 50 minutes away and gives true.
        DateTime diningRoomOpenTime = getDiningRoomOpenTimeLocally();
        DateTime diningRoomCloseTime = getDiningRoomCloseTimeLocally();
        if (diningRoomOpenTime != null && diningRoomCloseTime != null) {

            // Checking If Opening & Closing Time are Equal
            if (diningRoomOpenTime.isEqual(diningRoomCloseTime)) {
                return false;
            }

            DateTime currentTime = new DateTime().withZone(getUtcOffsetZone());
            Duration duration = new Duration(currentTime, diningRoomCloseTime);

            // Checking If Current Time is before Closing Time & Difference is 1 hour or less.
            if (currentTime.isBefore(diningRoomCloseTime) && duration.getStandardMinutes() <= ORDER_MODE_STATUS_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isCurbsideClosingSoon() {
        // Measures against the buffered end (close minus 15 minutes) with the 15-minute threshold.
        // Example: close 21:00 gives an end of 20:45; because minutes are truncated, 15 minutes 59
        // seconds still passes, so the result is true from just after 20:29 up to 20:45.
        DateTime curbsideOpenTimeLocally = getCurbsideOpenTimeLocally();
        DateTime curbSideEndTimeWithBufferTime = getCurbSideEndTimeWithBufferTime();

        if (curbsideOpenTimeLocally != null && curbSideEndTimeWithBufferTime != null) {
            // Checking If Opening & Closing Time are Equal
            if (curbsideOpenTimeLocally.isEqual(curbSideEndTimeWithBufferTime)) {
                return false;
            }

            DateTime currentTime = new DateTime().withZone(getUtcOffsetZone());
            Duration duration = new Duration(currentTime, curbSideEndTimeWithBufferTime);

            // Checking If Current Time is before the curbside End Time & Difference is 15 minutes or less.
            if (currentTime.isBefore(curbSideEndTimeWithBufferTime) && duration.getStandardMinutes() <= CURB_SIDE_CLOSING_STATUS_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isDriveThruClosingSoon() {
        // Same shape as isDiningRoomClosingSoon, on the main close time with
        // ORDER_MODE_STATUS_THRESHOLD of 60 minutes.
        DateTime openTimeLocally = getOpenTimeLocally();
        DateTime closeTimeLocally = getCloseTimeLocally();
        if (openTimeLocally != null && closeTimeLocally != null) {
            // Checking If Opening & Closing Time are Equal
            if (openTimeLocally.isEqual(closeTimeLocally)) {
                return false;
            }

            DateTime currentTime = new DateTime().withZone(getUtcOffsetZone());
            Duration duration = new Duration(currentTime, closeTimeLocally);

            // Checking If Current Time is before Closing Time & Difference is 1 hour or less.
            if (currentTime.isBefore(closeTimeLocally) && duration.getStandardMinutes() <= ORDER_MODE_STATUS_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isDriveThruOpen() {
        // Same logic past midnight as isDiningRoomOpen, applied to the main open and close times
        // held in locals named after the dining room. The try means a malformed time string or an
        // out-of-range offset gives false instead of throwing.
        try {
            boolean nowIsAfterOpenTime;
            boolean nowIsBeforeCloseTime;

            // Get the offset hours and pass to set current to locations timezone
            DateTime currentTime = new DateTime()
                    .withZone(getUtcOffsetZone());

            // The open/close times use an ISO format, so use joda's local time (strips TZ information).
            DateTime diningRoomOpenTime = getOpenTimeLocally();
            DateTime diningRoomCloseTime = getCloseTimeLocally();
            if (diningRoomOpenTime != null && diningRoomCloseTime != null) {
                // A close equal to the open skips this branch; the final isEqual test then accepts
                // it as open all day.
                if (diningRoomCloseTime.isBefore(diningRoomOpenTime)) {
                    // if time is before close and before open, the drive thru is still open from the previous day
                    if ((currentTime.isBefore(diningRoomCloseTime) && currentTime.isBefore(diningRoomOpenTime))) {
                        return true;
                    } else {
                        diningRoomCloseTime = diningRoomCloseTime.plusDays(1);
                    }
                }
                nowIsAfterOpenTime = currentTime.isAfter(diningRoomOpenTime);
                nowIsBeforeCloseTime = currentTime.isBefore(diningRoomCloseTime);
                if ((nowIsAfterOpenTime && nowIsBeforeCloseTime) || diningRoomOpenTime.isEqual(diningRoomCloseTime)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns the formatted date in pattern provided
     */
    @JsonIgnore
    public String getFormattedDate(String pattern, DateTime dateTime) {
        try {
            // An invalid pattern makes forPattern throw IllegalArgumentException, which is printed
            // and turned into an empty string.
            DateTimeFormatter fmt = DateTimeFormat.forPattern(pattern);
            return fmt.print(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    //endregion


// ====================================Breakfast Functions============================================

    /**
     * Returns true if the current time matches with breakfast timings to display the breakfast campaign
     */
    @JsonIgnore
    public static boolean isBreakfastCamapignShowingTime() {
        // Uses no location data, which is why it is static. Both bounds are exclusive, so exactly
        // 05:00:00.000 or 10:00:00.000 device time gives false.
        boolean isBreakFastCampaignShowOpenTime = false;
        LocalTime startLocalTime = LocalTime.parse(BREAKFAST_CAMPAIGN_OPEN_TIME);
        LocalTime endLocalTime = LocalTime.parse(BREAKFAST_CAMPAIGN_CLOSE_TIME);
        DateTime breakFastOpentime = new DateTime()
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                .withTime(startLocalTime.getHourOfDay(), startLocalTime.getMinuteOfHour(), startLocalTime.getSecondOfMinute(), startLocalTime.getMillisOfSecond());
        DateTime breakFastClosetime = new DateTime()
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                .withTime(endLocalTime.getHourOfDay(), endLocalTime.getMinuteOfHour(), endLocalTime.getSecondOfMinute(), endLocalTime.getMillisOfSecond());
        DateTime currentTime = new DateTime()
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        boolean nowIsAfterOpenTime = currentTime.isAfter(breakFastOpentime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastClosetime.getMillis());

        // Breakfast campaign is shown from 5:00 AM to 10:00 AM device time.
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isBreakFastCampaignShowOpenTime = true;
        }
        return isBreakFastCampaignShowOpenTime;
    }

    /**
     * Returns true if both the breakfast open and close times are set for this location
     */
    @JsonIgnore
    private boolean hasBreakfastTimings() {
        // TextUtils.isEmpty treats null and "" alike, so either form of a missing time fails this
        // check.
        return !TextUtils.isEmpty(mBreakFastOpenTime) && !TextUtils.isEmpty(mBreakFastCloseTime);
    }

    @JsonIgnore
    private boolean hasCurbsideTimings(){
        // Same null-or-empty test for the curbside pair; getCurbsideOrderEndTimeDisplayLocally
        // formats only when it passes.
        return !TextUtils.isEmpty(getCurbsideOpenTime()) && !TextUtils.isEmpty(getCurbsideCloseTime());
    }

    @JsonIgnore
    public boolean isServingBreakFastNow() {

        // Needs the hasBreakfast flag and both breakfast times; if any is missing the method
        // returns false before parsing.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return false;

        LocalTime breakFastStartTime = LocalTime.parse(mBreakFastOpenTime);
        LocalTime breakFastEndTime = LocalTime.parse(mBreakFastCloseTime);
        boolean isServingBreakFastNow = false;

        DateTime breakFastOpentime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastStartTime.getHourOfDay(), breakFastStartTime.getMinuteOfHour(), breakFastStartTime.getSecondOfMinute(), breakFastStartTime.getMillisOfSecond());
        // The open time moves back breakfastBufferTime / 2 hours, which is 1 after integer
        // division. before and after record the day of month around that step so a shift across
        // midnight can be detected.
        int before = breakFastOpentime.getDayOfMonth();
        breakFastOpentime = breakFastOpentime.minusHours( breakfastBufferTime / 2 );
        int after = breakFastOpentime.getDayOfMonth();
        // The end is the close minus the submit buffer, plus 3 more minutes when
        // LocaleUtil.isUSRegion() is true. Example: open 06:30, close 10:30, buffer 5, US region
        // gives a window from 05:30 to 10:22; outside the US it ends at 10:25.
        DateTime breakFastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastEndTime.getHourOfDay(), breakFastEndTime.getMinuteOfHour(), breakFastEndTime.getSecondOfMinute(), breakFastEndTime.getMillisOfSecond())
                .minusMinutes( mBreakfastSubmitBuffer + (LocaleUtil.isUSRegion() ? breakfastBufferTime : 0 ));

        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone());

        // When the one-hour step crossed midnight (open 00:30 becoming 23:30 on the previous day),
        // the close time is moved one day later.
        breakFastClosetime = checkIfDayIsChangedAfterHourManipulation( breakFastClosetime, before, after );

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakFastOpentime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastClosetime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isServingBreakFastNow = true;
        }

        return isServingBreakFastNow;
    }

    /**
     * Returns a formatted breakfast close time i.e 10:30 AM etc.
     */
    @JsonIgnore
    public String getBreakfastCloseTimeLocally() {

        // Prints the close time itself, with no buffer, in the device zone with two-digit hours;
        // uppercasing and removing periods normalise the marker. Example: "10:30:00" at offset
        // -500 on a UTC-6 device gives "09:30 AM". Returns "" without the breakfast flag or times.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return "";

        LocalTime breakfastendTime = LocalTime.parse(mBreakFastCloseTime);
        DateTime breakfastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30 min
                .withTime(breakfastendTime.getHourOfDay(), breakfastendTime.getMinuteOfHour(), breakfastendTime.getSecondOfMinute(), breakfastendTime.getMillisOfSecond());
        DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a");
        return breakfastClosetime.withZone(DateTimeZone.getDefault()).toString(dtf).toUpperCase().replace(".", "");//returns the breakfast end time when store contains valid breakfast end time else empty string
    }

    /**
     * Returns a formatted breakfast order end time (close time minus the submit buffer) i.e 10:25 AM etc.
     */
    @JsonIgnore
    public String getBreakfastOrderEndTimeLocally() {
        // Takes off only mBreakfastSubmitBuffer, not breakfastBufferTime, so with a 5-minute
        // buffer "10:30:00" prints as "10:25 AM" in the same zone.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return "";

        LocalTime breakfastendTime = LocalTime.parse(mBreakFastCloseTime);
        DateTime breakfastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30 min
                .withTime(breakfastendTime.getHourOfDay(), breakfastendTime.getMinuteOfHour(), breakfastendTime.getSecondOfMinute(), breakfastendTime.getMillisOfSecond())
                .minusMinutes(mBreakfastSubmitBuffer);
        DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a");
        return breakfastClosetime.withZone(DateTimeZone.getDefault()).toString(dtf).toUpperCase().replace(".", "");//returns the breakfast end time when store contains valid breakfast end time else empty string
    }

    @JsonIgnore
    public String getBreakfastOrderEndTimeDisplayLocally() {
        // Prints the breakfast close time itself, with no buffer subtracted, and leaves the
        // day-period marker exactly as the formatter prints it.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return "";

        LocalTime breakfastendTime = LocalTime.parse(mBreakFastCloseTime);
        DateTime breakfastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30 min
                .withTime(breakfastendTime.getHourOfDay(), breakfastendTime.getMinuteOfHour(), breakfastendTime.getSecondOfMinute(), breakfastendTime.getMillisOfSecond());
        DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a");
        return breakfastClosetime.withZone(DateTimeZone.getDefault()).toString(dtf);//returns the breakfast end time when store contains valid breakfast end time else empty string
    }

    @JsonIgnore
    public String getCurbsideOrderEndTimeDisplayLocally() {
        // Calls getCurbsideOrderEndTimeDisplayLocallyDate only after hasCurbsideTimings confirms
        // both strings, then prints the curbside close, without the 15-minute buffer, in the
        // device zone.
        if (hasCurbsideTimings()) {
            DateTime curbsideOrderEndTimeDisplayLocallyWRTStoreDate = getCurbsideOrderEndTimeDisplayLocallyDate();
            DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a");
            //returns the curbside end time when store contains valid curbside timings else empty string
            return curbsideOrderEndTimeDisplayLocallyWRTStoreDate.withZone(DateTimeZone.getDefault()).toString(dtf);
        }
        return "";
    }

    @JsonIgnore
    public DateTime getCurbsideOrderEndTimeDisplayLocallyDate() {
        // With no close time this returns the current moment, not null, so callers always get a
        // DateTime.
        if (getCurbsideCloseTime() == null || getCurbsideCloseTime().length() == 0) {
            return new DateTime();
        }
        // The result stays in the store's fixed zone; comparisons depend only on the instant.
        LocalTime curbsideCloseTime = LocalTime.parse(getCurbsideCloseTime());
        DateTime todayOrderEndTimeWRTStore = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30 min
                .withTime(curbsideCloseTime.getHourOfDay(), curbsideCloseTime.getMinuteOfHour(), curbsideCloseTime.getSecondOfMinute(), curbsideCloseTime.getMillisOfSecond());
        return todayOrderEndTimeWRTStore;
    }

    @JsonIgnore
    public DateTime getCurbsideOrderOpenTimeDisplayLocallyDate() {
        // A missing curbside open time gives null, which makes isCurbSideOpen return false.
        if (getCurbsideOpenTime() == null || getCurbsideOpenTime().length() == 0){
            return null;
        }
        LocalTime curbsideOpenTime = LocalTime.parse(getCurbsideOpenTime());
        DateTime todayOrderEndTimeWRTStore = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30 min
                .withTime(curbsideOpenTime.getHourOfDay(), curbsideOpenTime.getMinuteOfHour(), curbsideOpenTime.getSecondOfMinute(), curbsideOpenTime.getMillisOfSecond());
        return todayOrderEndTimeWRTStore;
    }

    public int getCurbsideSubmitBuffer() {
        // Fixed 15-minute curbside buffer; getCurbSideEndTimeWithBufferTime takes it off the
        // curbside close.
        return 15;
    }

    /**
     * Returns true if the current time is within the default morning breakfast hours, minus the order buffers
     */
    @JsonIgnore
    public boolean isServingBreakfastInMorning() {
        // The location's breakfast flag and times only gate the check. The window itself is the
        // fixed 06:30 to 10:30 in the store zone, with the end moved earlier by the submit buffer
        // plus 3 minutes. Example: a buffer of 5 gives 06:30 to 10:22, both exclusive.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return false;

        LocalTime startLocalTime = LocalTime.parse(BREAKFAST_OPEN_TIME);
        LocalTime endLocalTime = LocalTime.parse(BREAKFAST_CLOSE_TIME);
        boolean isServingBreakfastInMorning = false;

        DateTime breakfastStartTime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(startLocalTime.getHourOfDay(), startLocalTime.getMinuteOfHour(), startLocalTime.getSecondOfMinute(), startLocalTime.getMillisOfSecond());

        DateTime breakfastendTime = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30 min
                .withTime(endLocalTime.getHourOfDay(), endLocalTime.getMinuteOfHour(), endLocalTime.getSecondOfMinute(), endLocalTime.getMillisOfSecond())
                .minusMinutes(mBreakfastSubmitBuffer + breakfastBufferTime);

        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone());

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakfastStartTime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakfastendTime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isServingBreakfastInMorning = true;
        }

        return isServingBreakfastInMorning;
    }

    @JsonIgnore
    public static boolean isBreakfastTime() {

        // Static check that reads no location: the fixed 06:30 to 10:30 window at a UTC-4 fixed
        // offset, exclusive at both ends.
        LocalTime startLocalTime = LocalTime.parse(BREAKFAST_OPEN_TIME);
        LocalTime endLocalTime = LocalTime.parse(BREAKFAST_CLOSE_TIME);
        boolean isBreakfastTime = false;

        DateTime breakfastStartTime = new DateTime()
                .withZone(DateTimeZone.forOffsetHours(-4))
                .withTime(startLocalTime.getHourOfDay(), startLocalTime.getMinuteOfHour(), startLocalTime.getSecondOfMinute(), startLocalTime.getMillisOfSecond());

        DateTime breakfastendTime = new DateTime()
                .withZone(DateTimeZone.forOffsetHours(-4))
                .withTime(endLocalTime.getHourOfDay(), endLocalTime.getMinuteOfHour(), endLocalTime.getSecondOfMinute(), endLocalTime.getMillisOfSecond());

        DateTime currentTime = new DateTime()
                .withZone(DateTimeZone.forOffsetHours(-4));

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakfastStartTime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakfastendTime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isBreakfastTime = true;
        }

        return isBreakfastTime;
    }

    /**
     * Returns true if the Current time is within the alert window just before the breakfast order end time
     */
    @JsonIgnore
    public boolean isBreakfastOrderAlertTime() {
        // The alert window is the 15 minutes ending at close minus (submit buffer + 3). Example:
        // close 10:30 with a buffer of 5 ends at 10:22 and starts at 10:07, so the result is true
        // strictly between them.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return false;

        LocalTime endLocalTime = LocalTime.parse(mBreakFastCloseTime);
        boolean isBreakfasAlertTime = false;

        DateTime breakfastendTime = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30 min
                .withTime(endLocalTime.getHourOfDay(), endLocalTime.getMinuteOfHour(), endLocalTime.getSecondOfMinute(), endLocalTime.getMillisOfSecond());
        DateTime breakFastAlertStartTime = breakfastendTime.minusMinutes(mBreakfastSubmitBuffer + breakfastBufferTime + BREAKFAST_ORDER_ALERT_BUFFER_TIME);
        DateTime breakFastAlertEndTime = breakfastendTime.minusMinutes(mBreakfastSubmitBuffer + breakfastBufferTime );
        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone());

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakFastAlertStartTime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastAlertEndTime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isBreakfasAlertTime = true;
        }

        return isBreakfasAlertTime;
    }

    /**
     * Returns True if breakfast is being served at current time
     */
    @JsonIgnore
    public boolean isBreakfastServing() {
        // Uses the breakfast open and close as given, with no buffers and no handling of midnight,
        // so hours of 06:30 to 10:30 give true strictly between those times.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return false;
        LocalTime breakFastStartTime = LocalTime.parse(mBreakFastOpenTime);
        LocalTime breakFastEndTime = LocalTime.parse(mBreakFastCloseTime);
        boolean isBreakfastServing = false;

        DateTime breakFastOpentime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastStartTime.getHourOfDay(), breakFastStartTime.getMinuteOfHour(), breakFastStartTime.getSecondOfMinute(), breakFastStartTime.getMillisOfSecond());
        DateTime breakFastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastEndTime.getHourOfDay(), breakFastEndTime.getMinuteOfHour(), breakFastEndTime.getSecondOfMinute(), breakFastEndTime.getMillisOfSecond());
        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone())
                ;

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakFastOpentime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastClosetime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isBreakfastServing = true;
        }

        return isBreakfastServing;
    }

    /**
     * Returns a formatted breakfast start time i.e 06:30 AM etc.
     */
    @JsonIgnore
    public String getBreakfastStartTimeLocally() {
        // Prints the open time, held in a local named for the close, in the device zone. Unlike
        // getBreakfastCloseTimeLocally it keeps the marker's original case and periods.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return "";

        LocalTime breakfastStartTime = LocalTime.parse(mBreakFastOpenTime);
        DateTime breakfastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakfastStartTime.getHourOfDay(), breakfastStartTime.getMinuteOfHour(), breakfastStartTime.getSecondOfMinute(), breakfastStartTime.getMillisOfSecond());
        DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a");
        return breakfastClosetime.withZone(DateTimeZone.getDefault()).toString(dtf);
    }

    /**
     * Returns true if the Current time is between the 1 hour before the breakfast start time to the breakfast start time.
     */
    @JsonIgnore
    public boolean isBreakfastPreOrderTime() {
        // The window is the BF_START_ORDER_TIME hour before opening, with both bounds exclusive:
        // open 06:30 gives true strictly between 05:30 and 06:30.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return false;
        LocalTime breakfastStartTime = LocalTime.parse(mBreakFastOpenTime);
        boolean isBreakFastPreorderTime = false;

        DateTime preOrderStartTime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakfastStartTime.getHourOfDay(), breakfastStartTime.getMinuteOfHour(), breakfastStartTime.getSecondOfMinute(), breakfastStartTime.getMillisOfSecond())
                .minusHours(BF_START_ORDER_TIME);

        DateTime breakFastOpentime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakfastStartTime.getHourOfDay(), breakfastStartTime.getMinuteOfHour(), breakfastStartTime.getSecondOfMinute(), breakfastStartTime.getMillisOfSecond());


        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone());

        boolean nowIsAfterOpenTime = currentTime.isAfter(preOrderStartTime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastOpentime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isBreakFastPreorderTime = true;
        }

        return isBreakFastPreorderTime;
    }

    @JsonIgnore
    public boolean isPreLunchOrderTime() {

        // Same open-time shift and midnight correction as isServingBreakFastNow, but no buffer is
        // taken off the close. Example: hours 06:30 to 10:30 give a window from 05:30 to 10:30.
        if (!mHasBreakfast || !hasBreakfastTimings()) {
            return false;
        }
        LocalTime breakFastStartTime = LocalTime.parse(mBreakFastOpenTime);
        LocalTime breakFastEndTime = LocalTime.parse(mBreakFastCloseTime);
        boolean isServingBreakFastNow = false;

        DateTime breakFastOpentime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastStartTime.getHourOfDay(), breakFastStartTime.getMinuteOfHour(), breakFastStartTime.getSecondOfMinute(), breakFastStartTime.getMillisOfSecond());
        int before = breakFastOpentime.getDayOfMonth();
        breakFastOpentime = breakFastOpentime.minusHours( breakfastBufferTime / 2 );
        int after = breakFastOpentime.getDayOfMonth();
        DateTime breakFastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastEndTime.getHourOfDay(), breakFastEndTime.getMinuteOfHour(), breakFastEndTime.getSecondOfMinute(), breakFastEndTime.getMillisOfSecond());
        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone());

        breakFastClosetime = checkIfDayIsChangedAfterHourManipulation( breakFastClosetime, before, after );

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakFastOpentime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastClosetime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isServingBreakFastNow = true;
        }

        return isServingBreakFastNow;
    }

    /*
     * Helper function that moves input forward by one day when the day of month changed
     * (before != after) after subtracting hours from another time.
     */
    DateTime checkIfDayIsChangedAfterHourManipulation( DateTime input, int before, int after ) {
        // Compares day-of-month numbers, so any change counts, including one across a month
        // boundary. DateTime is immutable, so callers must take the shifted value from the return.
        if( before != after ) {
            input = input.plusDays(1);
        }
        return input;
    }

    @JsonIgnore
    public boolean checkBreakFastTimeForGetSoonAlert() {
        // The window is the 30 minutes ending at close minus (submit buffer + 3). Example: close
        // 10:30 with a buffer of 5 ends at 10:22 and starts at 09:52.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return false;
        LocalTime breakFastGetSoonTimeAlert = LocalTime.parse(mBreakFastCloseTime);
        boolean isBreakFastPreorderTime = false;

        DateTime breakFastGetSoonTimeAlertEndTime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastGetSoonTimeAlert.getHourOfDay(), breakFastGetSoonTimeAlert.getMinuteOfHour(), breakFastGetSoonTimeAlert.getSecondOfMinute(), breakFastGetSoonTimeAlert.getMillisOfSecond())
                .minusMinutes(mBreakfastSubmitBuffer + breakfastBufferTime);

        DateTime breakFastGetSoonTimeAlertStartTime = breakFastGetSoonTimeAlertEndTime
                .minusMinutes(BF_GET_HERE_SOON_ALERT_BUFFER_TIME);

        // Rebuilds the start on the store's current date from its time of day alone, dropping any
        // date change the subtraction caused.
        DateTime breakFastGetSoonTimeAlertStartDateTime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastGetSoonTimeAlertStartTime.getHourOfDay(), breakFastGetSoonTimeAlertStartTime.getMinuteOfHour(), breakFastGetSoonTimeAlertStartTime.getSecondOfMinute(), breakFastGetSoonTimeAlertStartTime.getMillisOfSecond());

        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone());

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakFastGetSoonTimeAlertStartDateTime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastGetSoonTimeAlertEndTime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isBreakFastPreorderTime = true;
        }

        return isBreakFastPreorderTime;
    }


    @JsonIgnore
    public boolean isBreakfastServingForDriveThru() {
        // Open time with no shift, and close minus (submit buffer + 3) regardless of region.
        // Example: 06:30 to 10:30 with a buffer of 5 gives true strictly between 06:30 and 10:22.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return false;
        LocalTime breakFastStartTime = LocalTime.parse(mBreakFastOpenTime);
        LocalTime breakFastEndTime = LocalTime.parse(mBreakFastCloseTime);
        boolean isBreakFastServingForDriveThru = false;

        DateTime breakFastOpentime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastStartTime.getHourOfDay(), breakFastStartTime.getMinuteOfHour(), breakFastStartTime.getSecondOfMinute(), breakFastStartTime.getMillisOfSecond());
        DateTime breakFastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())
                .withTime(breakFastEndTime.getHourOfDay(), breakFastEndTime.getMinuteOfHour(), breakFastEndTime.getSecondOfMinute(), breakFastEndTime.getMillisOfSecond())
                .minusMinutes(mBreakfastSubmitBuffer + breakfastBufferTime);
        DateTime currentTime = new DateTime()
                .withZone(getUtcOffsetZone())
                ;

        boolean nowIsAfterOpenTime = currentTime.isAfter(breakFastOpentime.getMillis());
        boolean nowIsBeforeCloseTime = currentTime.isBefore(breakFastClosetime.getMillis());
        if (nowIsAfterOpenTime && nowIsBeforeCloseTime) {
            isBreakFastServingForDriveThru = true;
        }

        return isBreakFastServingForDriveThru;
    }

    @JsonIgnore
    public String getBreakfastOrderEndTimeDisplayLocallyWithFiveMinutesBuffer() {
        // Takes off a literal 5 minutes rather than mBreakfastSubmitBuffer, so "10:30:00" prints
        // as 10:25, with the marker left as the formatter gives it.
        if (!mHasBreakfast || !hasBreakfastTimings())
            return "";

        LocalTime breakfastendTime = LocalTime.parse(mBreakFastCloseTime);
        DateTime breakfastClosetime = new DateTime()
                .withZone(getUtcOffsetZone())//Usually the minutes can be other than 30/00 min
                .withTime(breakfastendTime.getHourOfDay(), breakfastendTime.getMinuteOfHour(), breakfastendTime.getSecondOfMinute(), breakfastendTime.getMillisOfSecond())
                .minusMinutes(5);

        DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a");
        return breakfastClosetime.withZone(DateTimeZone.getDefault()).toString(dtf);
    }

    /**
     * Distance unit of a location; its string form is the short API code, not the constant name.
     */
    public enum DistanceType {
        MILES, KILOMETERS, METERS;

        /**
         * Converts from Api expected type to DistanceType
         *
         * @param type Api distance type
         * @return Returns the DistanceType in an enum that supports it
         */
        public static DistanceType fromString( String type ) {
            // Null or any unrecognised code falls back to MILES, since equalsIgnoreCase(null) is
            // false.
            if ( DISTANCE_TYPE_MILES.equalsIgnoreCase( type ) ) {
                return MILES;
            } else if ( DISTANCE_TYPE_KILOMETERS.equalsIgnoreCase( type ) ) {
                return KILOMETERS;
            } else if ( DISTANCE_TYPE_METERS.equalsIgnoreCase( type ) ) {
                return METERS;
            }

            return MILES;
        }

        @Override
        public String toString() {
            // Emits the same codes fromString accepts, so each constant survives a round trip
            // through its string form.
            switch ( this ) {
                case MILES:
                    return DISTANCE_TYPE_MILES;

                case KILOMETERS:
                    return DISTANCE_TYPE_KILOMETERS;

                case METERS:
                    return DISTANCE_TYPE_METERS;

                default:
                    return super.toString();
            }
        }
    }

    /**
     * One weekday's hours. day is matched against Calendar.DAY_OF_WEEK values; openTime and
     * closeTime are "HH:mm:ss" strings that default to empty, which the hours methods treat as no
     * hours. isOpen24Hours is stored but not read by the formatters here.
     */
    @JsonIgnoreProperties( ignoreUnknown = true )
    public static class DayOfWeek implements Serializable {
        private String closeTime = "";
        private int day;
        private boolean isOpen24Hours;
        private String openTime = "";

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime( String closeTime ) {
            this.closeTime = closeTime;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime( String openTime ) {
            this.openTime = openTime;
        }

        public int getDay() {
            return day;
        }

        public void setDay( int day ) {
            this.day = day;
        }

        public boolean isOpen24Hours() {
            return isOpen24Hours;
        }

        public void setOpen24Hours( boolean isOpen24Hours ) {
            this.isOpen24Hours = isOpen24Hours;
        }
    }

    /**
     * Concrete, non-generic list type; its element type can be recovered from the superclass by
     * reflection, unlike a bare ArrayList.
     */
    public static class EvretroLocationList extends ArrayList< EvretroLocation > {
    }

    /**
     * Compares the amenity flags, the favorite and expand state, addresses, id, coordinates, name,
     * open and close times, phone and postal code. Distance, the day list, UTC offset, city,
     * country, currency and the breakfast, curbside and dining room times take no part.
     */
    @Override
    public boolean equals( Object o ) {
        if ( this == o )
            return true;
        if ( !( o instanceof EvretroLocation ) )
            return false;

        EvretroLocation that = ( EvretroLocation ) o;

        if ( mHasBreakfast != that.mHasBreakfast )
            return false;
        if ( mHasCokeFreestyle != that.mHasCokeFreestyle )
            return false;
        if ( mHasDigitalCoupon != that.mHasDigitalCoupon )
            return false;
        if ( mHasLoyalty != that.mHasLoyalty )
            return false;
        if ( mHasMobileOrder != that.mHasMobileOrder )
            return false;
        if ( mHasMobilePay != that.mHasMobilePay )
            return false;
        if ( mHasWifi != that.mHasWifi )
            return false;
        if ( mIsFavorite != that.mIsFavorite )
            return false;
        if ( mExpand != that.mExpand )
            return false;
        if ( mIsOpen24Hours != that.mIsOpen24Hours )
            return false;
        if ( mIsOpenLate != that.mIsOpenLate )
            return false;
        if ( mAddress1 != null ? !mAddress1.equals( that.mAddress1 ) : that.mAddress1 != null )
            return false;
        if ( mAddress2 != null ? !mAddress2.equals( that.mAddress2 ) : that.mAddress2 != null )
            return false;
        if ( mCloseTime != null ? !mCloseTime.equals( that.mCloseTime ) : that.mCloseTime != null )
            return false;
        if ( mId != null ? !mId.equals( that.mId ) : that.mId != null )
            return false;
        if ( mLat != null ? !mLat.equals( that.mLat ) : that.mLat != null )
            return false;
        if ( mLng != null ? !mLng.equals( that.mLng ) : that.mLng != null )
            return false;
        if ( mName != null ? !mName.equals( that.mName ) : that.mName != null )
            return false;
        if ( mOpenTime != null ? !mOpenTime.equals( that.mOpenTime ) : that.mOpenTime != null )
            return false;
        if ( mPhone != null ? !mPhone.equals( that.mPhone ) : that.mPhone != null )
            return false;
        return mPostal != null ? mPostal.equals( that.mPostal ) : that.mPostal == null;
    }


    @Override
    public int compareTo( EvretroLocation another ) {
        // Orders ascending by the result of PresentationUtil.convertDistanceToMeters for each
        // location's distance and unit; Double.compare gives a total order, placing NaN after
        // every number.
        return Double.compare( PresentationUtil.convertDistanceToMeters( getDistance(), getDistanceType() ), PresentationUtil.convertDistanceToMeters( another.getDistance(), another.getDistanceType() ) );
    }

    @Override
    public int hashCode() {
        // Combines fields with the usual multiplier of 31. Beyond the fields equals reads, it also
        // mixes in the UTC offset; a null field contributes 0.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + ( mAddress1 != null ? mAddress1.hashCode() : 0 );
        result = 31 * result + ( mAddress2 != null ? mAddress2.hashCode() : 0 );
        result = 31 * result + ( mCloseTime != null ? mCloseTime.hashCode() : 0 );
        result = 31 * result + ( mHasBreakfast ? 1 : 0 );
        result = 31 * result + ( mHasCokeFreestyle ? 1 : 0 );
        result = 31 * result + ( mHasDigitalCoupon ? 1 : 0 );
        result = 31 * result + ( mHasLoyalty ? 1 : 0 );
        result = 31 * result + ( mHasMobileOrder ? 1 : 0 );
        result = 31 * result + ( mHasMobilePay ? 1 : 0 );
        result = 31 * result + ( mHasWifi ? 1 : 0 );
        result = 31 * result + ( mIsOpen24Hours ? 1 : 0 );
        result = 31 * result + ( mIsOpenLate ? 1 : 0 );
        result = 31 * result + ( mLat != null ? mLat.hashCode() : 0 );
        result = 31 * result + ( mLng != null ? mLng.hashCode() : 0 );
        result = 31 * result + ( mName != null ? mName.hashCode() : 0 );
        result = 31 * result + ( mOpenTime != null ? mOpenTime.hashCode() : 0 );
        result = 31 * result + ( mPhone != null ? mPhone.hashCode() : 0 );
        result = 31 * result + ( mPostal != null ? mPostal.hashCode() : 0 );
        result = 31 * result + mUtcOffset;
        result = 31 * result + ( mIsFavorite ? 1 : 0 );
        result = 31 * result + Integer.valueOf( mExpand ).hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Includes the breakfast times but not city, country, currency or the curbside and dining
        // room fields.
        return "EvretroLocation{" +
                "mId='" + mId + '\'' +
                ", mAddress1='" + mAddress1 + '\'' +
                ", mAddress2='" + mAddress2 + '\'' +
                ", mCloseTime='" + mCloseTime + '\'' +
                ", mDaysOfWeek=" + mDaysOfWeek +
                ", mDistance=" + mDistance +
                ", mDistanceType='" + mDistanceType + '\'' +
                ", mHasBreakfast=" + mHasBreakfast +
                ", mHasCokeFreestyle=" + mHasCokeFreestyle +
                ", mHasDigitalCoupon=" + mHasDigitalCoupon +
                ", mHasLoyalty=" + mHasLoyalty +
                ", mHasMobileOrder=" + mHasMobileOrder +
                ", mHasMobilePay=" + mHasMobilePay +
                ", mHasWifi=" + mHasWifi +
                ", mIsOpen24Hours=" + mIsOpen24Hours +
                ", mIsOpenLate=" + mIsOpenLate +
                ", mLat='" + mLat + '\'' +
                ", mLng='" + mLng + '\'' +
                ", mName='" + mName + '\'' +
                ", mOpenTime='" + mOpenTime + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mPostal='" + mPostal + '\'' +
                ", mUtcOffset=" + mUtcOffset +
                ", mIsFavorite=" + mIsFavorite +
                ", mBreakFastOpenTime=" + mBreakFastOpenTime +
                ", mBreakFastCloseTime=" + mBreakFastCloseTime +
                '}';
    }
}
