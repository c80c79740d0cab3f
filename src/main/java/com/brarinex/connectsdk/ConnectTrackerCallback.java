package com.brarinex.connectsdk;

/**
 * Results of the tracker handed to the app: attribution changes, session starts and tracked
 * events, each succeeded or failed.
 */
public interface ConnectTrackerCallback {
	void onAttributionChanged(AttributionData attributionData);

	void onSessionStartSuccess(ConnectTrackerSession connectTrackerSession);

	void onSessionStartFailed(ConnectTrackerSessionFailed connectTrackerSessionFailed);

	void onEventTracked(ConnectTrackerEvent connectTrackerEvent);

	void onEventTrackFailed(ConnectTrackerFailedEvent connectTrackerFailedEvent);
}
