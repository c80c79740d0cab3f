/*
 * Session event data that carries an event name, settable only within this package.
 */
package com.brarinex.connectsdk;

public class ConnectTrackerEvent extends ConnectTrackerSessionEventData {
	protected String name;

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}
}
