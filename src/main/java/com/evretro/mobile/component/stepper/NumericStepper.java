/*
 * A stepper over whole numbers between a minimum and a maximum: the buttons step the value by one
 * and stop at the limits, which show their replacement text when one is set. The layout may set
 * the minimum (android:min, else 0). Setting the value from code does not notify the listener; a
 * button press does.
 */
package com.evretro.mobile.component.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evretro.mobile.R;

public class NumericStepper extends Stepper<Integer> {

    /**
     * The setters keep mMinValue <= mValue <= mMaxValue. The maximum starts at Integer.MAX_VALUE
     * because the layout sets only the minimum.
     */
    int mMinValue = 0;
    int mMaxValue = Integer.MAX_VALUE;
    int mValue = 0;

    public NumericStepper(Context context) {
        this(context, null);
    }

    public NumericStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NumericStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public NumericStepper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Only android:min is read from the layout. When it is absent, the default of 0 is kept.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumericStepper);
        mMinValue = a.getInt(R.styleable.NumericStepper_android_min, mMinValue);
        a.recycle();
        // This raises the starting value to the minimum. For example, android:min="5" takes mValue
        // from 0 to 5 before the first display.
        mValue = Math.max(mValue, mMinValue);
        mTextValue.setFocusable(false);
        mTextValue.setFocusableInTouchMode(false);
        showValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This guards calls made before mTextValue exists. Afterwards both button states are
        // recomputed from the current value, so a button stays marked at its limit whatever the
        // base did.
        if (mTextValue != null) {
            updateButtons(mValue <= mMinValue, mValue >= mMaxValue);
        }
    }

    @Override
    public Integer getValue() {
        return mValue;
    }

    public int getSelectedValue() {
        return mValue;
    }

    public void setSelectedValue(int value) {
        // A value set from code is clamped and shown, but no listener is called, for example
        // setSelectedValue(99) with maximum 10 shows 10 silently.
        setValue(value, false);
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        // Raising the minimum above the maximum pulls the maximum up with it. With max 5, value 3
        // and setMinValue(10), both the maximum and the value become 10.
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        setValue(mValue, false);
        // This call is needed because setValue returns early when the clamped value is unchanged.
        // The new limit may now equal the value, which changes the replacement text and the button
        // states.
        showValue();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > mMaxValue) {
            mMinValue = mMaxValue;
        }
        setValue(mValue, false);
        showValue();
    }

    public OnValueChangedListener<Integer> getOnValueChangedListener() {
        return mOnValueChanged;
    }

    @Override
    public void setOnValueChangedListener(OnValueChangedListener<Integer> l) {
        super.setOnValueChangedListener(l);
    }

    @Override
    void onLeftButtonClick() {
        // A press at the minimum clamps back to the same value. setValue turns that into an
        // onMinimumHit call with no onValueChanged call.
        setValue(mValue - 1, true);
    }

    @Override
    void onRightButtonClick() {
        setValue(mValue + 1, true);
    }

    private void showValue() {
        if (mTextValue == null) {
            return;
        }
        // The minimum is checked first, so when the minimum equals the maximum, the minimum's
        // replacement text is shown.
        if (mValue <= mMinValue && mMinReplacement != null) {
            mTextValue.setText(mMinReplacement);
        } else if (mValue >= mMaxValue && mMaxReplacement != null) {
            mTextValue.setText(mMaxReplacement);
        } else {
            mTextValue.setText(String.valueOf(mValue));
        }
        updateButtons(mValue <= mMinValue, mValue >= mMaxValue);
    }

    private void setValue(int value, boolean notifyListeners) {
        // This clamps the value into the range. With range 0..10 and value 10, a right press asks
        // for 11, which clamps to 10 and reaches the unchanged branch.
        int clamped = Math.max(mMinValue, Math.min(mMaxValue, value));
        if (clamped == mValue) {
            if (notifyListeners && mOnValueChanged != null) {
                // When the value is unchanged, only a limit hit is reported. If the minimum equals
                // the maximum, only onMinimumHit fires.
                if (clamped == mMinValue) {
                    mOnValueChanged.onMinimumHit(this, clamped);
                } else if (clamped == mMaxValue) {
                    mOnValueChanged.onMaximumHit(this, clamped);
                }
            }
            return;
        }
        mValue = clamped;
        showValue();
        // On a real change the listener hears onValueChanged first and then any limit reached.
        // Going from 1 to 0 with minimum 0 gives onValueChanged(0) and then onMinimumHit(0).
        if (notifyListeners && mOnValueChanged != null) {
            mOnValueChanged.onValueChanged(this, mValue);
            if (mValue == mMinValue) {
                mOnValueChanged.onMinimumHit(this, mValue);
            }
            if (mValue == mMaxValue) {
                mOnValueChanged.onMaximumHit(this, mValue);
            }
        }
    }
}
