/*
 * Runs each HTTP request off the calling thread: execute wraps the URL, parameters and response
 * handler in an AsyncHttpRequest and hands it to an executor. That executor is fetched lazily from
 * ThreadPoolExecutorHelper unless one was set first through setThreadPool. One lazily created
 * instance is shared until releaseInstance clears it.
 */
package com.brarinex.connectsdk;

import java.util.HashMap;
import java.util.concurrent.Executor;

class AsyncHttpClient  
{
	private Executor threadPool;
	private static AsyncHttpClient instance;

	private AsyncHttpClient()
	{}
	
	public void execute(String url, HashMap<String, String> params, AsyncHttpResponse asyncResponse)
	{
		AsyncHttpRequest request = new AsyncHttpRequest(url, params, asyncResponse);
		Executor threadPool = getThreadPool();
		threadPool.execute(request);
	}

	private Executor getThreadPool()
	{
		if(threadPool == null)
		{
			threadPool = ThreadPoolExecutorHelper.getThreadPool();
		}
		return threadPool;
	}

	/**
	 * An executor set here wins, because getThreadPool falls back to the helper only while the
	 * field is null.
	 */
	void setThreadPool(Executor executor)
	{
		this.threadPool = executor;
	}
	
	public static AsyncHttpClient getInstance()
	{
		if(instance == null)
		{
			instance = new AsyncHttpClient();
		}
		
		return instance;
	}
	
	public static void releaseInstance()
	{
		instance = null;
	}
}
