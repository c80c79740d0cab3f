/*
 * Reuses CheckInButton's setup, the singleton manager and the self-registered click listener, but
 * a click cancels the order instead of checking in.
 */
package com.evretro.mobile.proximity.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple button view that allows for an order to be cancelled manually through the proximity SDK.
 */
public class CancelButton extends CheckInButton implements View.OnClickListener
{
    public CancelButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public CancelButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CancelButton(Context context)
    {
        super(context);
    }

    @Override
    public void onClick(View v)
    {
        // The superclass's init registers this object as its own listener, so this override is
        // what runs; mOrderId is 0 unless setOrderId was called first.
        if (mActionManager != null)
        {
            mActionManager.cancelOrder(mOrderId);
        }
    }
}
