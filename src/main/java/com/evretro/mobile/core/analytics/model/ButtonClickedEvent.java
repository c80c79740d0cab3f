package com.evretro.mobile.core.analytics.model;

/**
 * A navigation button tap: the button (or the screen it opens) and the screen it was tapped on.
 */
public class ButtonClickedEvent extends AnalyticsEvent {

    private String mButton = NOT_AVAILABLE;
    private String mCurrentScreen = NOT_AVAILABLE;

    public ButtonClickedEvent() {
        super("Button Clicked");
    }

    public String getButton() {
        return mButton;
    }

    public void setButton(String button) {
        mButton = button;
    }

    public String getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setCurrentScreen(String currentScreen) {
        mCurrentScreen = currentScreen;
    }
}
