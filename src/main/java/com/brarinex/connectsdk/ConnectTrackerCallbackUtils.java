/*
 * Builds the session and event objects passed to the tracker callback. Each builder makes a new
 * object and runs fill, which stamps the given timestamp and the tracking id read from
 * ConnectDeviceInfo and, if asked, the attribution. Session builders always ask for it, while
 * event builders leave that choice to their caller.
 */
package com.brarinex.connectsdk;

/**
 * Builds the objects handed to the ConnectTrackerCallback from what Adjust reports, adding the
 * tracking id and, when asked, the current attribution.
 */
class ConnectTrackerCallbackUtils {
	private final AdjustWrapper adjustWrapper;

	ConnectTrackerCallbackUtils(AdjustWrapper adjustWrapper) {
		this.adjustWrapper = adjustWrapper;
	}

	/**
	 * Null until Adjust has an attribution; otherwise the attribution with the stored impression id.
	 */
	AttributionData getConnectTrackerAttribution() {
		// A missing wrapper and a wrapper with no attribution both give null, so callers see null
		// rather than an empty object.
		if (adjustWrapper == null || adjustWrapper.getAttribution() == null) {
			return null;
		}
		// A new object is built with only the impression id filled in, and only when that id is
		// positive, so an id of 0 leaves it unset.
		AttributionData attributionData = new AttributionData();
		long impressionId = ConnectDeviceInfo.instance().getImpressionId();
		if (impressionId > 0) {
			attributionData.setImpressionId(String.valueOf(impressionId));
		}
		return attributionData;
	}

	ConnectTrackerSession getConnectTrackerSession(String timestamp) {
		ConnectTrackerSession session = new ConnectTrackerSession();
		fill(session, timestamp, true);
		return session;
	}

	ConnectTrackerSessionFailed getConnectTrackerSessionFailed(boolean willRetry, String timestamp) {
		ConnectTrackerSessionFailed sessionFailed = new ConnectTrackerSessionFailed();
		fill(sessionFailed, timestamp, true);
		sessionFailed.setWillRetry(willRetry);
		return sessionFailed;
	}

	ConnectTrackerEvent getConnectTrackerEvent(String eventName, String timestamp, boolean withAttribution) {
		ConnectTrackerEvent event = new ConnectTrackerEvent();
		fill(event, timestamp, withAttribution);
		event.setName(eventName);
		return event;
	}

	ConnectTrackerFailedEvent getConnectTrackerFailedEvent(String eventName, String timestamp, boolean willRetry,
														   boolean withAttribution) {
		ConnectTrackerFailedEvent event = new ConnectTrackerFailedEvent();
		fill(event, timestamp, withAttribution);
		event.setName(eventName);
		event.setWillRetry(willRetry);
		return event;
	}

	private void fill(ConnectTrackerSessionEventData data, String timestamp, boolean withAttribution) {
		data.setTimestamp(timestamp);
		data.setTrackingId(ConnectDeviceInfo.instance().getTrackingId());
		if (withAttribution) {
			// Attribution is read again on every call, so it reflects the state when the object is
			// built; with withAttribution false the field stays null.
			data.setAttributionData(getConnectTrackerAttribution());
		}
	}
}
