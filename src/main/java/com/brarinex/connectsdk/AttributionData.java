/*
 * Holds the campaign attribution fields of one impression and copies them into an Android Bundle
 * under the public CI_ keys. The package-private constructor fills every field at once, while the
 * public one leaves them null for the setters. toParameterBundle builds a fresh Bundle through
 * setParameterBundle, so both produce the same entries.
 */
package com.brarinex.connectsdk;

import android.os.Bundle;

public class AttributionData  
{
	public static final String CI_IMPRESSION_ID = "CI_IMPRESSION_ID";
	
	public static final String CI_CAMPAIGN = "CI_CAMPAIGN";
	public static final String CI_LINE_ITEM = "CI_LINE_ITEM";
	public static final String CI_CREATIVE = "CI_CREATIVE";
	public static final String CI_NETWORK = "CI_NETWORK";
	
	protected String campaign;
	protected String lineItem;
	protected String creative;
	protected String network;
	protected String impressionId;
	
	public AttributionData()
	{
		
	}
	
	AttributionData(String campaign, String lineItem, String creative, String network, String impressionId)
	{
		this.campaign = campaign;
		this.lineItem = lineItem;
		this.creative = creative;
		this.network = network;
		this.impressionId = impressionId;
	}
	
	/**
	 * Writes into the caller's bundle, replacing any existing values under the same keys; a null
	 * bundle throws NullPointerException at the first put.
	 */
	public void setParameterBundle(Bundle bundle)
	{
		// The impression ID is always written, even when null or empty, so that key is in every
		// bundle. The other four keys appear only when their value is non-empty. For example,
		// campaign "spring" with lineItem "" yields CI_IMPRESSION_ID and CI_CAMPAIGN but no
		// CI_LINE_ITEM.
		bundle.putString(CI_IMPRESSION_ID, impressionId);
		
		if(!StringUtils.isNullOrEmpty(this.campaign))
		{
			bundle.putString(CI_CAMPAIGN, this.campaign);
		}
		if(!StringUtils.isNullOrEmpty(this.lineItem))
		{
			bundle.putString(CI_LINE_ITEM, this.lineItem);
		}
		if(!StringUtils.isNullOrEmpty(this.creative))
		{
			bundle.putString(CI_CREATIVE, this.creative);
		}
		if(!StringUtils.isNullOrEmpty(this.network))
		{
			bundle.putString(CI_NETWORK, this.network);
		}
	}
	
	public Bundle toParameterBundle()
	{
		Bundle bundle = new Bundle();
		
		this.setParameterBundle(bundle);
		
		return bundle;
	}

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public String getLineItem() {
		return lineItem;
	}

	public void setLineItem(String lineItem) {
		this.lineItem = lineItem;
	}

	public String getCreative() {
		return creative;
	}

	public void setCreative(String creative) {
		this.creative = creative;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getImpressionId() {
		return impressionId;
	}

	public void setImpressionId(String impressionId) {
		this.impressionId = impressionId;
	}
}
