/*
 * Wraps a TextInputLayout and a separate error TextView for entering a redemption code. Every
 * constructor inflates the layout and wires the listeners, except in the layout editor preview.
 * setError hides the floating hint and puts the original hint, in bold, followed by the message
 * into the error TextView. It also sets a blank error on the input layout so the field shows its
 * error state. Touching the field or typing any text undoes all of this: it hides the error text,
 * clears the layout error and restores the saved hint.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.util.PresentationUtil;

public class RedeemCodeLayout extends FrameLayout {
    private ClearAbleTextInputEditText mTextInputEditText;
    private TextInputLayout mTextInputLayout;
    private TextView mRedemptionError;

    /**
     * Read once from the inflated layout and used to restore the hint after setError blanks it; it
     * stays null if the layout gives no hint.
     */
    private String mTextInputEditTextHint;

    public RedeemCodeLayout(final Context context) {
        super(context);
        // Skipping inflation in edit mode keeps the layout editor preview from running
        // initViewGroup; the same check appears in all four constructors.
        if (!isInEditMode())
            initViewGroup();
    }

    public RedeemCodeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            initViewGroup();
    }

    public RedeemCodeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            initViewGroup();
    }

    public RedeemCodeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode())
            initViewGroup();
    }

    private void initViewGroup() {
        inflate(getContext(), R.layout.redeem_code_edittext_layout, this);
        mTextInputEditText = (ClearAbleTextInputEditText) findViewById(R.id.redeem_code_text_input_editext);
        mTextInputLayout = (TextInputLayout) findViewById(R.id.redeem_code_text_input_layout);
        mRedemptionError = (TextView) findViewById(R.id.redemption_error);

        // TextUtils.isEmpty covers both a null and an empty hint before toString is called.
        if (!TextUtils.isEmpty(mTextInputLayout.getHint()))
            mTextInputEditTextHint = mTextInputLayout.getHint().toString();

        mTextInputLayout.setTypeface(PresentationUtil.getIntroRegular(getContext()));

        mTextInputEditText.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mRedemptionError.setVisibility(GONE);
                mTextInputLayout.setError(null);
                mTextInputLayout.setHint(mTextInputEditTextHint);
            }
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement work as normal.
            return false;
        });

        mTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text clears the error, so deleting the field down to empty does
                // nothing here.
                if (editable.length() > 0) {
                    mRedemptionError.setVisibility(GONE);
                    mTextInputLayout.setError(null);
                    mTextInputLayout.setHint(mTextInputEditTextHint);
                }
            }
        });
    }

    public void setError(String errorText) {
        mTextInputLayout.setHint("");
        // This is the end of the bold span. For example, with the hint "Code" and the errorText
        // "is invalid", errorString is "Code is invalid" and characters 0 to 4 are bold. With no
        // hint, the index is 0 and nothing is bold.
        final int boldWordIndex = TextUtils.isEmpty(mTextInputEditTextHint) ? 0 : mTextInputEditTextHint.length();
        final String errorString = TextUtils.isEmpty(mTextInputEditTextHint) ? errorText : mTextInputEditTextHint + " " + errorText;
        Spannable spannable =
                new SpannableStringBuilder(errorString);
        // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end would take on the bold style,
        // but text inserted before its start would not.
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, boldWordIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mRedemptionError.setVisibility(VISIBLE);
        mRedemptionError.setText(spannable);
        // A single space is a non-empty error, so the layout enters its error state while the
        // readable message stays only in mRedemptionError; null would clear it.
        mTextInputLayout.setError(" ");
    }

    /**
     * Returns the field through the input layout instead of the stored mTextInputEditText
     * reference.
     */
    public EditText getEditText() {
        return mTextInputLayout.getEditText();
    }
}
