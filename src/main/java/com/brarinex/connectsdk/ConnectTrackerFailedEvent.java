package com.brarinex.connectsdk;

/**
 * An event that could not be tracked; willRetry tells whether it will be sent again.
 */
public class ConnectTrackerFailedEvent extends ConnectTrackerEvent {
	protected boolean willRetry;

	public boolean isWillRetry() {
		return willRetry;
	}

	void setWillRetry(boolean willRetry) {
		this.willRetry = willRetry;
	}
}
