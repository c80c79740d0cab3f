package com.evretro.mobile.presentation.model;

/**
 * What a campaign tile leads to: a product, a product group or a deep link.
 */
public enum CampaignType {
    PRODUCT,
    PRODUCT_GROUP,
    DEEP_LINK;

    /**
     * Matches the text to a constant name, ignoring case. Null or unknown text gives null.
     */
    public static CampaignType fromString(String type) {
        if (type == null) {
            return null;
        }
        for (CampaignType campaignType : values()) {
            if (campaignType.name().equalsIgnoreCase(type.trim())) {
                return campaignType;
            }
        }
        return null;
    }
}
