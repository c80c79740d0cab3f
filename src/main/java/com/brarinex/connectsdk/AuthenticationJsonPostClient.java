/*
 * Sends JSON POST requests that are authenticated with an HMAC signature in the query string,
 * deferring them until signing is possible. A request goes straight to the parent JsonPostClient
 * only when an HMAC key is set and the server date is known. Otherwise it is parked in an
 * AuthenticationQueue, which retries and resends through this same singleton.
 * getCustomQueryStringParameters supplies the date and auth values the parent adds to each
 * request.
 */
package com.brarinex.connectsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.HashMap;

class AuthenticationJsonPostClient extends JsonPostClient
{
	private final static String TAG = "QueueManager";
	private AuthenticationQueue authenticationQueue;

	private static AuthenticationJsonPostClient _instance = null;
	
	private AuthenticationJsonPostClient()
	{
		authenticationQueue = new AuthenticationQueue();
	}

	public static AuthenticationJsonPostClient instance() 
	{
		if (_instance == null) 
		{
			_instance = new AuthenticationJsonPostClient();
        }
		return _instance;
	}
	
	public static void releaseInstance()
	{
		_instance = null;
	}
	
	public boolean canSendRequests() 
	{
		// Both conditions are needed because the signature covers the server time; the queue calls
		// this too, to decide when to flush.
		return !StringUtils.isNullOrEmpty(ConnectTrackerCore.instance().getHmacKey()) && ServerDateManager.instance().isServerDateAvailable();
	}

	@Override
	public void SendHttpPost(String url, HashMap<String, String> params, HttpCallback callback) 
	{
		try
		{
			if(canSendRequests())
			{
				logMessage("Request ready to send.");
				super.SendHttpPost(url, params, callback);
			}
			else
			{
				// The deferred message keeps its callback, so the caller can still be answered
				// once the queue sends it.
				authenticationQueue.addToQueue(new AuthenticationPostMessage(url, params, callback));				
			}
		}
		catch(Exception e)
		{
			// Exceptions are only logged here; this method does not call the callback itself.
			LogUtils.e(e.getMessage(), e);
		}	
	}

	@Override
	protected String getCustomQueryStringParameters() throws UnsupportedEncodingException 
	{
		// Server time in whole seconds, e.g. 1700000000123 ms gives date=1700000000. The same
		// value is appended to the app key and signed, so auth matches date.
		long currentTime = ServerDateManager.instance().getCurrentTime().getTime() / 1000;
		String queryString = "date=" + currentTime;		
		String appKey = ConnectDeviceInfo.instance().getAppKey();
		String time = (currentTime) + "";
		String authorizationString = appKey + time;
		
		try 
		{	
			String hmac_key = ConnectTrackerCore.instance().getHmacKey();
			// The HMAC output is Base64-encoded and then URL-encoded so characters such as + and /
			// survive in the query string.
			String authorization = URLEncoder.encode(StringUtils.getBase64(getAuthorizationHeader(hmac_key, authorizationString)), "utf-8");
			queryString += "&auth=" + authorization;	
		} 
		catch (Exception e) 
		{
			// If signing fails, the query string is returned with the date parameter only.
			LogUtils.e("Failed to add authorization header.", e);
		} 
		
		return queryString;
	}
	
	private void logMessage(String message)
	{
		LogUtils.d(String.format("%s - %s", TAG, message));
	}
	
	private String getAuthorizationHeader(String hmacKey, String content) throws SignatureException 
	{
		return HmacUtils.hashHmacText(hmacKey, content);
	}
}
