/*
 * Submit button with a built-in spinner. It shows the loaded text (android:text, or what
 * setLoadedText sets) in its normal state, a spinner and no text while loading, the "try again"
 * label after an error, and the add-card label while the order has no payment method. It takes
 * clicks only while enabled: not disabled, not loading and, for a scheduled order, with a pick-up
 * time selected.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;

public class ProgressButton extends FrameLayout {

    private final TextView mTextView;
    private final ProgressBar mProgressBar;

    private CharSequence mLoadedText;
    private boolean mLoading;
    private boolean mError;
    private boolean mDisabled;
    private boolean mPaymentMissing;
    private boolean mDelivery;
    private boolean mPickUpTimeSelected = true;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] textAttr = {android.R.attr.text};
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, textAttr);
        mLoadedText = a.getText(0);
        a.recycle();

        setClickable(true);
        setFocusable(true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.evretro_dark_red));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        updateView();
    }

    public void setLoadedText(String text) {
        mLoadedText = text;
        updateView();
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (loading) {
            mError = false;
        }
        updateView();
    }

    public void setError(boolean error) {
        mError = error;
        updateView();
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        updateView();
    }

    public void setPaymentMissing(boolean paymentMissing) {
        mPaymentMissing = paymentMissing;
        updateView();
    }

    /**
     * An in-app delivery order is paid through the delivery steps, so the add-card label is not
     * shown for it.
     */
    public void setDelivery(boolean delivery) {
        mDelivery = delivery;
        updateView();
    }

    public void setPickUpTimeSelected(boolean pickUpTimeSelected) {
        mPickUpTimeSelected = pickUpTimeSelected;
        updateView();
    }

    /** The label the button shows now; empty while loading. */
    public String getButtonText() {
        CharSequence text = mTextView.getText();
        return text == null ? "" : text.toString();
    }

    public void updateView() {
        if (mLoading) {
            mTextView.setText("");
        } else if (mError) {
            mTextView.setText(R.string.try_again);
        } else if (mPaymentMissing && !mDelivery) {
            mTextView.setText(R.string.payment_method_add_card);
        } else {
            mTextView.setText(mLoadedText);
        }
        mProgressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        boolean enabled = !mDisabled && !mLoading && mPickUpTimeSelected;
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
