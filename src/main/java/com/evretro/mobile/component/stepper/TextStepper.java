/*
 * Shows one string from an array in the base Stepper's text view and steps through the array with
 * the left and right buttons. mIndex is the shared cursor. The setters and button handlers all go
 * through setValue, which updates the text and button states and then fires the bound callbacks.
 * Values come from XML attributes at construction, from fixed sample data in the layout editor, or
 * later from either setValues overload.
 */
package com.evretro.mobile.component.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import com.evretro.mobile.R;

import java.util.List;

public class TextStepper extends Stepper<String> {

    /**
     * Selected position in mValues, where -1 means nothing is selected. setValue also falls back
     * to -1 when it is given an index outside the array.
     */
    int mIndex = -1;
    String[] mValues;

    public TextStepper(Context context) {
        this(context, null);
    }

    public TextStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        init(context, attrs);
    }

    public TextStepper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Recomputes the end-of-range flags after the base class changes enablement, so a button
        // at a bound stays marked as such. With 5 values and mIndex 4, the right flag is true.
        updateButtons((mIndex==0), (mIndex==mValues.length-1));
    }

    @Override
    public String getValue() {
        // Returns null rather than throwing when mIndex is -1 or past the end of the array.
        try {
            return mValues[mIndex];
        } catch (Exception e) {
            Log.e("com.example.stepper", "Exception: " + e.getLocalizedMessage());
        }
        return null;
    }

    public int getSelectedIndex() { return mIndex; }

    public void setValues(String[] values, int index) {
        mValues = values;
        init(values, index);
    }

    public void setValues(List<String> values, int index) {
        mValues = new String[values.size()];
        // toArray fills the freshly sized array, so later changes to the list do not reach
        // mValues.
        values.toArray(mValues);
        init(mValues, index);
    }

    private void init(String[] values, int index) {

        mTextValue.setFocusable(false);
        mTextValue.setFocusableInTouchMode(false);
        mValues = values;
        
        // Passes false so that loading values never calls the listener. setValue always refreshes
        // the text and buttons on this path, even if index equals the current mIndex.
        setValue(index, false);
    }

    @Override
    void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        if (isInEditMode()) {
            // Sample data for the layout editor, so the preview shows a value without needing
            // resources.
            mValues = new String [] {"min", "low", "medium", "high", "max"};
            mIndex = 1;
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Stepper);
            try {
                mIndex = a.getInt(R.styleable.Stepper_selectedIndex, -1);
                int stringArrayResId = a.getResourceId(R.styleable.Stepper_values, 0);

                // With no values attribute, a single empty string is used. mValues is then never
                // null here, and the first and last index are both 0.
                if (stringArrayResId != 0)
                    mValues = getResources().getStringArray(stringArrayResId);
                else
                    mValues = new String[] {""};

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // recycle releases the TypedArray even when reading the attributes threw.
                a.recycle();
            }
        }

        init(mValues, mIndex);
    }

    @Override
    void onLeftButtonClick() {
        // Clamps at 0. Pressing left at index 0 computes 0, setValue sees no change, and no
        // callbacks fire again.
        int index = (mIndex-1<0) ? 0 : mIndex-1;
        setValue(index, true);
    }

    @Override
    void onRightButtonClick() {
        // Clamps at the last index. With 5 values at index 4, the result stays 4 and nothing is
        // re-notified.
        int index = (mIndex+1>=mValues.length) ? mValues.length-1 : mIndex+1;
        setValue(index, true);
    }

    private void notifyValueChanges(boolean notifyListeners) {

        // Value changed callback
        if (notifyListeners && mOnValueChanged!=null) mOnValueChanged.onValueChanged(this, mValues[mIndex]);

        // lower limit callback
        if (mIndex == 0) {
            // minimumHit and maximumHit run even when notifyListeners is false; only the listener
            // calls depend on the flag. With a single value, index 0 is both ends, so both
            // branches run.
            minimumHit();
            if (notifyListeners && mOnValueChanged!=null)
                mOnValueChanged.onMinimumHit(this, mValues[mIndex]);
        }

        // upper limit callback
        if (mIndex == mValues.length-1) {
            maximumHit();
            if (notifyListeners && mOnValueChanged!=null)
                mOnValueChanged.onMaximumHit(this, mValues[mIndex]);
        }
    }

    private void setValue(int index, boolean notifyListeners) {
        boolean isValueChanged = false;

        // Selecting the current index from a button does nothing: no text update, no button
        // update and no callbacks. Loading values (notifyListeners false) always refreshes.
        if (mIndex != index || !notifyListeners) {
            isValueChanged = true;

            String value;
            try {
                value = mValues[index];
                mIndex = index;
            } catch (Exception e) {
                // An out-of-range index clears the text and resets mIndex to -1 instead of letting
                // the exception escape.
                value = "";
                mIndex = -1;
            }

            // show minimum replacement text if needed
            if (mIndex == 0 && mMinReplacement != null)
                value = mMinReplacement;

            mTextValue.setText(value);
            // The two flags tell the base class whether the selection sits at the lower or upper
            // bound.
            updateButtons((mIndex == 0), (mIndex == mValues.length - 1));
        }

        if (isValueChanged) {
            notifyValueChanges(notifyListeners);
        }
    }
}
