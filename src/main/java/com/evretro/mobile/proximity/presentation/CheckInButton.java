/*
 * A button that, when clicked, sends a manual check-in for its order id to the ManualActionManager
 * singleton. Every constructor calls init(), which makes the button its own click listener and
 * fetches the manager, so only setOrderId needs to be called before use.
 */
package com.evretro.mobile.proximity.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.evretro.mobile.proximity.service.manual.manager.ManualActionManager;

/**
 * Simple button view that allows for a manual check-in through the proximity SDK.
 */
public class CheckInButton extends AppCompatButton implements View.OnClickListener
{
    /**
     * Defaults to 0; the id is sent as-is on each click.
     */
    protected long mOrderId;

    protected ManualActionManager mActionManager;

    public CheckInButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Called from every constructor so a button inflated from XML or built in code is wired
        // the same way.
        init();
    }

    public CheckInButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CheckInButton(Context context)
    {
        super(context);
        init();
    }

    public void setOrderId(long orderId)
    {
        mOrderId = orderId;
    }

    private void init()
    {
        setOnClickListener(this);

        // getInstance() creates the singleton if needed.
        mActionManager = ManualActionManager.getInstance();
    }

    @Override
    public void onClick(View v)
    {
        if (mActionManager != null)
        {
            mActionManager.checkIn(mOrderId);
        }
    }
}
