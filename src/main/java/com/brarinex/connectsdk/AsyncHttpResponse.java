/*
 * Delivers success or failure results to subclass callbacks on the thread that created the object.
 * The constructor captures that thread's Looper. If there is one, results are posted through a
 * Handler bound to it; otherwise they are dispatched at once on whatever thread sends them. Both
 * send methods wrap the response in a Message tagged SUCCESS or FAILURE, and handleMessage unwraps
 * it into onSuccess or onFailure.
 */
package com.brarinex.connectsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

abstract class AsyncHttpResponse 
{
	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;

	private static class ResponderHandler extends Handler 
	{
		private final AsyncHttpResponse mResponder;

		ResponderHandler(AsyncHttpResponse mResponder, Looper looper) 
		{
			super(looper);
			this.mResponder = mResponder;
		}

		@Override
		public void handleMessage(final Message msg) 
		{
			mResponder.handleMessage(msg);
		}
	}
    
    private Handler handler;
    private Looper looper = null;

    public AsyncHttpResponse() 
    {
        // Looper.myLooper returns null on a thread without a looper, such as a plain executor
        // thread, and that selects synchronous mode.
        this.looper = Looper.myLooper();

        if (!isSynchronousMode())
        {
            this.handler = new ResponderHandler(this, looper);
        }
    }

    private Boolean isSynchronousMode() {
        return (this.looper == null);
    }

    public abstract void onSuccess(HttpResponse httpResponse);
    public abstract void onFailure(HttpResponse httpResponse);

	public void sendOnSuccessMessage(final HttpResponse httpResponse) 
	{
		// In synchronous mode handler is null; the message is still built but is handled directly
		// rather than sent.
		Message msg = Message.obtain(handler, SUCCESS, httpResponse);
        if (isSynchronousMode()) {
        	handleMessage(msg);
        } else {
        	handler.sendMessage(msg);
        }
	}
    
	public void sendOnFailureMessage(final HttpResponse httpResponse) 
	{
		Message msg = Message.obtain(handler, FAILURE, httpResponse);
        if (isSynchronousMode()) {
        	handleMessage(msg);
        } else {
        	handler.sendMessage(msg);
        }
	}

	public void handleMessage(Message msg) 
	{
		// A message with any other what value is ignored.
		switch (msg.what) 
		{
		case SUCCESS:
			onSuccess((HttpResponse) msg.obj);
			break;

		case FAILURE:
			onFailure((HttpResponse) msg.obj);
			break;
		}
	}
}
