/*
 * Performs one blocking HTTP call, normally on an executor thread, and reports the outcome to an
 * optional AsyncHttpResponse.
 */
package com.brarinex.connectsdk;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

class AsyncHttpRequest implements Runnable
{
	private String url;
	private HashMap<String, String> params;
	private AsyncHttpResponse asyncHttpResponse;
	
	public AsyncHttpRequest(String url, HashMap<String, String> params, AsyncHttpResponse asyncHttpResponse)
	{
		this.url = url;
		this.params = params;
		this.asyncHttpResponse = asyncHttpResponse;
	}
	
	@Override
	public void run()
	{
		try
		{
			URL endPoint = new URL(url);
			HttpResponse response = new HttpClient().execute(endPoint, params);
			
			if(asyncHttpResponse != null)
			{
				// Only 200 counts as success; any other status, including other 2xx codes, goes to
				// the failure path with the real response.
				if(response.getCode() == HttpURLConnection.HTTP_OK)
				{
					asyncHttpResponse.sendOnSuccessMessage(response);
				}
				else
				{
					asyncHttpResponse.sendOnFailureMessage(response);
				}
			}
		}
		catch (Exception e)
		{
			// A malformed URL or any exception from the call becomes a failure carrying an empty
			// response with the throwable set; with no handler it is dropped.
			if(asyncHttpResponse != null)
			{
				HttpResponse response = new HttpResponse();
				response.setThrowable(e);
				asyncHttpResponse.sendOnFailureMessage(response);
			}
		}
	}
}
