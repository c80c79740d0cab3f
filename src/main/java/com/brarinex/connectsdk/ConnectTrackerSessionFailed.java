package com.brarinex.connectsdk;

/**
 * A session start that could not be tracked; willRetry tells whether it will be sent again.
 */
public class ConnectTrackerSessionFailed extends ConnectTrackerSessionEventData {
	protected boolean willRetry;

	public boolean isWillRetry() {
		return willRetry;
	}

	void setWillRetry(boolean willRetry) {
		this.willRetry = willRetry;
	}
}
