/*
 * Builds default home-screen Campaign objects from fixed constants: one breakfast campaign, plus
 * breakfast and lunch variants whose names end in Ca. Each builder fills a new CampaignData, wraps
 * it in a new Campaign and then sets the product id on the Campaign itself. Every call returns
 * fresh objects, so callers never share one.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.network.model.CampaignData;
import com.evretro.mobile.presentation.model.Campaign;

public class CampaignUtil {

    /**
     * These BB_ values back buildDefaultBreakfastCampaign. Its image and product group id hold the
     * same value.
     */
    private static String BB_PRODUCT_ID = "2778";
    private static String BB_DISPLAY_NAME = "Breakfast Baconator";
    private static String BB_IMAGE = "826";
    private static String BB_PRODUCT_GROUP_ID = "826";
    private static String BB_PRODUCT_TYPE = "PRODUCT";

    /**
     * The Ca breakfast default is typed PRODUCT and identified by product id, with an empty
     * product group id.
     */
    private static final String BF_DEFAULT_CAMPAIGN_IMAGE = "home_campaign_breakfast_default_ca";
    private static final String BF_DEFAULT_CAMPAIGN_DISPLAY_NAME = "Breakfast Baconator®";
    private static final String BF_DEFAULT_CAMPAIGN_PRODUCT_GROUP_ID = "";
    private static final String BF_DEFAULT_CAMPAIGN_PRODUCT_TYPE = "PRODUCT";
    private static final String BF_DEFAULT_CAMPAIGN_PRODUCT_ID = "3159";

    /**
     * The Ca lunch default is the reverse: typed PRODUCT_GROUP, with a group id and an empty
     * product id.
     */
    private static final String LUNCH_DEFAULT_CAMPAIGN_IMAGE = "home_campaign_lunch_default_ca";
    private static final String LUNCH_DEFAULT_CAMPAIGN_DISPLAY_NAME = "Cheeseburgers";
    private static final String LUNCH_DEFAULT_CAMPAIGN_PRODUCT_GROUP_ID = "132";
    private static final String LUNCH_DEFAULT_CAMPAIGN_PRODUCT_TYPE = "PRODUCT_GROUP";
    private static final String LUNCH_DEFAULT_CAMPAIGN_PRODUCT_ID = "";

    public static Campaign buildDefaultBreakfastCampaign() {
        CampaignData data = new CampaignData();
        data.setImage(String.valueOf(BB_IMAGE));
        data.setDisplayName(BB_DISPLAY_NAME);
        data.setProductGroupId(BB_PRODUCT_GROUP_ID);
        data.setType(BB_PRODUCT_TYPE);

        Campaign campaign = new Campaign(data);
        campaign.setProductId(BB_PRODUCT_ID);
        return campaign;
    }

    public static Campaign buildDefaultLunchCampaignCa(){
        CampaignData data = new CampaignData();
        data.setImage(LUNCH_DEFAULT_CAMPAIGN_IMAGE);
        data.setDisplayName(LUNCH_DEFAULT_CAMPAIGN_DISPLAY_NAME);
        data.setProductGroupId(LUNCH_DEFAULT_CAMPAIGN_PRODUCT_GROUP_ID);
        data.setType(LUNCH_DEFAULT_CAMPAIGN_PRODUCT_TYPE);

        Campaign campaign = new Campaign(data);
        campaign.setProductId(LUNCH_DEFAULT_CAMPAIGN_PRODUCT_ID);
        return campaign;
    }

    public static Campaign buildDefaultBreakfastCampaignCa() {
        CampaignData data = new CampaignData();
        data.setImage(BF_DEFAULT_CAMPAIGN_IMAGE);
        data.setDisplayName(BF_DEFAULT_CAMPAIGN_DISPLAY_NAME);
        data.setProductGroupId(BF_DEFAULT_CAMPAIGN_PRODUCT_GROUP_ID);
        data.setType(BF_DEFAULT_CAMPAIGN_PRODUCT_TYPE);

        Campaign campaign = new Campaign(data);
        campaign.setProductId(BF_DEFAULT_CAMPAIGN_PRODUCT_ID);
        return campaign;
    }
}
