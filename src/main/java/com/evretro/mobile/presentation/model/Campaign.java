/*
 * Holds one campaign tile, built either from a service CampaignData or field by field through the
 * no-argument constructor and setters. The raw type text is kept beside the enum parsed from it,
 * so unknown types survive as text while type stays null. Serializable with a fixed
 * serialVersionUID.
 */
package com.evretro.mobile.presentation.model;

import com.evretro.mobile.network.model.CampaignData;

import java.io.Serializable;

/**
 * A campaign tile: its image, where it leads (a product, a product group or a link) and the text
 * read out for it. The service's type text is kept in campaignType and resolved into type.
 */
public class Campaign implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Null when the text matches no constant: "deep_link" gives DEEP_LINK, while "banner" gives
     * null and stays only in campaignType.
     */
    private CampaignType type;
    private String campaignType;
    private String image;
    /**
     * The CampaignData constructor leaves this unset; only setImageUrl fills it.
     */
    private String imageUrl;
    private String altText;
    private String url;
    private String productId;
    private String productGroupId;

    public Campaign() {
    }

    /**
     * data must not be null; each field takes the value CampaignData returns, and the type text is
     * parsed once here.
     */
    public Campaign(CampaignData data) {
        this.campaignType = data.getType();
        this.type = CampaignType.fromString(data.getType());
        this.image = data.getImage();
        this.altText = data.getAltText();
        this.url = data.getUrl();
        this.productId = data.getProductId();
        this.productGroupId = data.getProductGroupId();
    }

    public CampaignType getType() {
        return type;
    }

    /**
     * Setting type does not change campaignType, and setting campaignType does not reparse type,
     * so each setter updates only its own field.
     */
    public void setType(CampaignType type) {
        this.type = type;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductGroupId() {
        return productGroupId;
    }

    public void setProductGroupId(String productGroupId) {
        this.productGroupId = productGroupId;
    }
}
