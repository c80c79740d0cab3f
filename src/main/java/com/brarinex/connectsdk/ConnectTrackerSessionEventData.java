package com.brarinex.connectsdk;

/**
 * What every tracking callback carries: when it happened, the device's tracking id and, when it
 * was asked for, the attribution known at that moment.
 */
public class ConnectTrackerSessionEventData {
	protected String timestamp;
	protected String trackingId;
	protected AttributionData attributionData;

	public String getTimestamp() {
		return timestamp;
	}

	void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTrackingId() {
		return trackingId;
	}

	void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public AttributionData getAttributionData() {
		return attributionData;
	}

	void setAttributionData(AttributionData attributionData) {
		this.attributionData = attributionData;
	}
}
