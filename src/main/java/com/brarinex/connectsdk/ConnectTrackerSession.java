package com.brarinex.connectsdk;

/**
 * A session start that was tracked.
 */
public class ConnectTrackerSession extends ConnectTrackerSessionEventData {
}
