package com.evretro.mobile.core.analytics.model;

/**
 * A campaign tile tapped, by its image name.
 */
public class TileClickedEvent extends AnalyticsEvent {

    private String mName = NOT_AVAILABLE;

    public TileClickedEvent() {
        super("Tile Clicked");
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
