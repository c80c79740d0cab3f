/*
 * Declares a store of tracker session-start and event results, with success and failure kept
 * apart, a count getter for each of the four kinds and a sendCallbacks operation.
 */
package com.brarinex.connectsdk;

interface CallbackQueue 
{
	void addSuccessEvent(ConnectTrackerEvent connectTrackerEvent);

	void addErrorEvent(ConnectTrackerFailedEvent connectTrackerErrorEvent);

	void addSessionStartError(ConnectTrackerSessionFailed connectTrackerErrorSession);
	
	void addSessionStartSuccess(ConnectTrackerSession connectTrackerEvent);

	int getTotalSessionStartSuccess();

	int getTotalSuccessEvent();

	int getTotalErrorEvent();
	
	int getTotalSessionStartError();
	
	void sendCallbacks();
}
