/*
 * Buffers tracker results in four lists until sendCallbacks delivers them and empties the lists.
 * Every method is synchronized on the queue, so adds from other threads wait while a batch is
 * being delivered. The totals count only results that have not yet been sent.
 */
package com.brarinex.connectsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tracker results in memory until sendCallbacks, which hands them to the callback (session
 * results first, then events) with the attribution known by then, and empties the queue.
 */
class InMemoryCallbackQueue implements CallbackQueue {
	private final ConnectTrackerCallback connectTrackerCallback;
	private final ConnectTrackerCallbackUtils connectTrackerCallbackUtils;

	private final List<ConnectTrackerEvent> successEvents = new ArrayList<>();
	private final List<ConnectTrackerFailedEvent> errorEvents = new ArrayList<>();
	private final List<ConnectTrackerSession> sessionStartSuccesses = new ArrayList<>();
	private final List<ConnectTrackerSessionFailed> sessionStartErrors = new ArrayList<>();

	InMemoryCallbackQueue(ConnectTrackerCallback connectTrackerCallback,
						  ConnectTrackerCallbackUtils connectTrackerCallbackUtils) {
		this.connectTrackerCallback = connectTrackerCallback;
		this.connectTrackerCallbackUtils = connectTrackerCallbackUtils;
	}

	@Override
	public synchronized void addSuccessEvent(ConnectTrackerEvent connectTrackerEvent) {
		successEvents.add(connectTrackerEvent);
	}

	@Override
	public synchronized void addErrorEvent(ConnectTrackerFailedEvent connectTrackerErrorEvent) {
		errorEvents.add(connectTrackerErrorEvent);
	}

	@Override
	public synchronized void addSessionStartError(ConnectTrackerSessionFailed connectTrackerErrorSession) {
		sessionStartErrors.add(connectTrackerErrorSession);
	}

	@Override
	public synchronized void addSessionStartSuccess(ConnectTrackerSession connectTrackerEvent) {
		sessionStartSuccesses.add(connectTrackerEvent);
	}

	@Override
	public synchronized int getTotalSessionStartSuccess() {
		return sessionStartSuccesses.size();
	}

	@Override
	public synchronized int getTotalSuccessEvent() {
		return successEvents.size();
	}

	@Override
	public synchronized int getTotalErrorEvent() {
		return errorEvents.size();
	}

	@Override
	public synchronized int getTotalSessionStartError() {
		return sessionStartErrors.size();
	}

	@Override
	public synchronized void sendCallbacks() {
		if (connectTrackerCallback != null) {
			// Attribution is read once per batch and overwrites whatever each item already
			// carried, so every item in the batch gets the same value, even when it is null.
			AttributionData attributionData = connectTrackerCallbackUtils != null
					? connectTrackerCallbackUtils.getConnectTrackerAttribution() : null;

			// Within each list, items are delivered in the order they were added, and session
			// successes go before session failures.
			for (ConnectTrackerSession session : sessionStartSuccesses) {
				session.setAttributionData(attributionData);
				// Callbacks run while the queue's lock is held, so a slow callback also holds up
				// adds coming from other threads.
				connectTrackerCallback.onSessionStartSuccess(session);
			}
			for (ConnectTrackerSessionFailed session : sessionStartErrors) {
				session.setAttributionData(attributionData);
				connectTrackerCallback.onSessionStartFailed(session);
			}
			for (ConnectTrackerEvent event : successEvents) {
				event.setAttributionData(attributionData);
				connectTrackerCallback.onEventTracked(event);
			}
			for (ConnectTrackerFailedEvent event : errorEvents) {
				event.setAttributionData(attributionData);
				connectTrackerCallback.onEventTrackFailed(event);
			}
		}
		// The lists are cleared even when no callback is set, so results with no callback to
		// receive them are dropped rather than kept for later.
		sessionStartSuccesses.clear();
		sessionStartErrors.clear();
		successEvents.clear();
		errorEvents.clear();
	}
}
