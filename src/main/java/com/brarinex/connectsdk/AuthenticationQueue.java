/*
 * Holds POST requests that cannot be signed yet and retries them every 500 ms until
 * AuthenticationJsonPostClient reports it can send. addToQueue appends under the queueNotifier
 * lock and, if no retry loop is running, starts one by running the runnable at once on the calling
 * thread. The runnable flushes the queue when possible and reposts itself on a Handler while items
 * remain. runnableStarted marks an active loop, so additions during one only append.
 */
package com.brarinex.connectsdk;

import android.os.Handler;

import java.util.Date;
import java.util.LinkedList;

class AuthenticationQueue
{
	private final static String TAG = "QueueManager";

	private Object queueNotifier = new Object();
	/**
	 * Delay in milliseconds between retry attempts.
	 */
	private long timeout = 500;
	private LinkedList<AuthenticationPostMessage> queue = new LinkedList<AuthenticationPostMessage>();
	private Handler handler;
	private Runnable runnable;
	/**
	 * Volatile so the Handler's thread and adding threads see the latest value.
	 */
	private volatile boolean runnableStarted;
	
	public AuthenticationQueue()
	{
		createHandler();
		runnable = new Runnable()
		{		
			@Override
			public void run()
			{	
				try
				{
					sendEnqueedRequests();
					
					synchronized(queueNotifier)
					{
						if(queue.size() > 0)
						{
							logMessage("Will restart task.");
							// Without a Handler no retry can be scheduled, so the flag is cleared
							// and the next addToQueue starts a fresh attempt.
							if(handler != null)
							{
								handler.postDelayed(this, timeout);
							}
							else
							{
								runnableStarted = false;
							}
						}
						else
						{
							logMessage("All requests sent.");
							runnableStarted = false;
						}
					}
				}
				catch(Exception e)
				{
					LogUtils.e(e.getMessage(), e);
				}			
			}
		};
	}
	
	private void createHandler() 
	{
		try
		{
			if(handler == null)
			{
				// new Handler() binds to the current thread's Looper and throws on a thread
				// without one; the catch leaves handler null.
				handler = new Handler();
			}   
		}
		catch(Exception e)
		{
			logMessage("Not possible to create handler: " + e.getMessage());
		}
	}

	public void addToQueue(AuthenticationPostMessage message) 
	{
		synchronized(queueNotifier)
		{
			logMessage("Request not ready to send. Will add to queue.");
			queue.add(message);
			
			if(!runnableStarted)
			{
				startTask();
			}
		}	
	}
	
	private void startTask() 
	{
		logMessage("Will start task.");
		createHandler();
		// This is set before run(), so if that first run empties the queue, the flag is cleared
		// and later additions restart the task.
		runnableStarted = true;
		// Runs synchronously while addToQueue still holds the lock; Java locks are reentrant, so
		// the runnable's own synchronized blocks do not deadlock.
		runnable.run();
	}

	private void sendEnqueedRequests()
	{
		if(AuthenticationJsonPostClient.instance().canSendRequests())
		{
			logMessage(String.format("Will send requests: %s", new Date().toString()));
			while(queue.size() > 0)
			{
				AuthenticationPostMessage message;
				
				synchronized(queueNotifier)
				{
					message = queue.poll();
				}

				logMessage(String.format("Will send request: %s", message.getUrl()));			
				// The client checks canSendRequests again before posting each message.
				AuthenticationJsonPostClient.instance().SendHttpPost(message.getUrl(), message.getParams(), message.getCallback());
			}
			
			logMessage("No more requests to send.");
		}
	}

	private void logMessage(String message)
	{
		LogUtils.d(String.format("%s - %s", TAG, message));
	}
}
