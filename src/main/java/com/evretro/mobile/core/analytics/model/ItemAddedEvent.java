package com.evretro.mobile.core.analytics.model;

/**
 * An item added to the bag: its name, whether it is a combo and whether it is one of the user's
 * favorites.
 */
public class ItemAddedEvent extends AnalyticsEvent {

    private String mItemName = NOT_AVAILABLE;
    private boolean mIsCombo;
    private boolean mIsFavorite;

    public ItemAddedEvent() {
        super("Item Added");
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public boolean isCombo() {
        return mIsCombo;
    }

    public void setCombo(boolean isCombo) {
        mIsCombo = isCombo;
    }

    public void setIsCombo(boolean isCombo) {
        setCombo(isCombo);
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        setFavorite(isFavorite);
    }
}
