// Stand-in for the Forter fraud-prevention SDK (not served): the tracked action types the app names.
package com.forter.mobile.fortersdk.models;

public enum TrackType {
    APP_ACTIVE
}
