/*
 * A Material text input layout that builds its own TextInputEditText from a layout resource. It
 * sets that field up from the EvretroInputTextAttrs attributes: hint, hint mode, input type, max
 * length, optional flag and horizontal padding. Hint, error and counter text all get the regular
 * typeface, and error text is enlarged. When the edit text loses focus, a required field is
 * checked unless an outside focus listener was set. Most public methods pass straight through to
 * the inner edit text, so they depend on initLayout having run.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.SerializableTypefaceSpan;

import java.lang.reflect.Field;

public class EvretroTextInputLayout extends TextInputLayout {
    private View.OnFocusChangeListener mFocusChangeListener;
    private TextInputEditText mEditText;
    private boolean mIsOptional = false;

    public EvretroTextInputLayout(Context context) {
        this(context, null);
    }

    public EvretroTextInputLayout(Context context, AttributeSet attrs) {
        // Passes R.style.EvretroTextInputLayout as the default style resource, which initLayout
        // hands on to obtainStyledAttributes; no default style attribute, as before.
        super(context, attrs, 0);
        if(!isInEditMode()) {
            initLayout(context, attrs, 0, R.style.EvretroTextInputLayout);
        }
    }

    public EvretroTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor preview initLayout is skipped, so mEditText stays null there.
        if(!isInEditMode()) {
            initLayout(context, attrs, defStyleAttr, 0);
        }
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyle, int type) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflate the layout so we can fetch its member list item views
        LinearLayout mLayout =  (LinearLayout) mLayoutInflater.inflate(R.layout.view_evretro_text_input_edit_text, null);

        // The inner edit text is taken as the first child of the inflated layout, and all focus
        // changes go through loseFocusListener.
        mEditText = (TextInputEditText) mLayout.getChildAt(0);
        mEditText.setOnFocusChangeListener(loseFocusListener);

        // The edit text is detached from its inflated parent first, because addView rejects a view
        // that still has a parent.
        mLayout.removeAllViews();
        addView(mEditText);

        // Load attributes for padding
        int padding[] = new int[] {0, mEditText.getPaddingTop(), 0, mEditText.getPaddingBottom()};

        // Load all other attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EvretroInputTextAttrs, defStyle, type);

        try {
            // Attributes are read by position: 0 hint, 1 hint enabled, 2 input type name, 3 max
            // length, 4 optional.
            Boolean hintEnabled = a.getBoolean(1, true);
            // With the floating hint enabled, the layout shows the hint. Otherwise the hint goes
            // on the edit text itself.
            if (hintEnabled) {
                setHint(a.getString(0));
            } else {
                mEditText.setHint(a.getString(0));
            }

            setHintEnabled(hintEnabled);
            setTypeface(PresentationUtil.getIntroRegular(context));

            padding[0] = (int) a.getDimension(5, 0);
            padding[2] = (int) a.getDimension(6, 0);
            mEditText.setPadding(padding[0], padding[1], padding[2], padding[3]);

            String inputType = a.getString(2);
            mEditText.setInputType(getIntValueOfInputType(inputType));
            mEditText.setTypeface(PresentationUtil.getIntroRegular(context));

            // A missing or zero max length adds no filter. A positive one replaces any filters the
            // edit text already has.
            int maxLength = a.getInt(3, 0);
            if (maxLength > 0) {
                InputFilter filters[] = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(maxLength);
                mEditText.setFilters(filters);
            }

            mIsOptional = a.getBoolean(4, false);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            a.recycle();
        }
    }

    /**
     * Matches the name without regard to case. Null or unknown names fall back to plain text. A
     * password type also turns on the visibility toggle.
     */
    private int getIntValueOfInputType(String inputType) {

        int inputTypeValue = InputType.TYPE_CLASS_TEXT;

        if (inputType != null) {
            if (inputType.equalsIgnoreCase("textPersonName")) {
                inputTypeValue = InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT;
            } else if (inputType.equalsIgnoreCase("textEmailAddress")) {
                inputTypeValue = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
            } else if (inputType.equalsIgnoreCase("textPassword")) {
                inputTypeValue = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                setPasswordVisibilityToggleEnabled(true);
            } else if (inputType.equalsIgnoreCase("textMultiLine")) {
                inputTypeValue = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT;
            } else if (inputType.equalsIgnoreCase("number")) {
                inputTypeValue = InputType.TYPE_CLASS_NUMBER;
            } else if (inputType.equalsIgnoreCase("phone")) {
                inputTypeValue = InputType.TYPE_CLASS_PHONE;
            } else if (inputType.equalsIgnoreCase("none")) {
                inputTypeValue = InputType.TYPE_NULL;
            }
        }

        return inputTypeValue;
    }


    /**
     * Reaches the private counter view by reflection and gives it the regular typeface, whatever
     * typeface was passed. If the field cannot be read, the exception is printed and the counter
     * keeps its font.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        if(tf == null) {
            return;
        }
        try {
            Field mCounterViewField = TextInputLayout.class.getDeclaredField("mCounterView");
            mCounterViewField.setAccessible(true);
            TextView mCounterView = (TextView) mCounterViewField.get(this);

            if (mCounterView != null) {
                mCounterView.setTypeface(PresentationUtil.getIntroRegular(getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setError(CharSequence error) {
        // Null passes through unwrapped, and setting it clears the error.
        super.setError(wrapInCustomFont(error));
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        if (enabled) {
            try {
                // Enlarges the private error view to 14 sp by reflection each time errors are
                // turned on. A failed lookup is printed and ignored.
                Field mErrorViewField = TextInputLayout.class.getDeclaredField("mErrorView");
                mErrorViewField.setAccessible(true);
                TextView mErrorView = (TextView) mErrorViewField.get(this);

                if (mErrorView != null) {
                    mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Spannable wrapInCustomFont(CharSequence hint) {
        if (hint == null) {
            return null;
        }

        Spannable spannableHint = new SpannableString(hint);
        // The span covers the whole text, so every character uses the regular typeface.
        spannableHint.setSpan(new SerializableTypefaceSpan(PresentationUtil.getIntroRegular(getContext())), 0, spannableHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableHint;
    }

    private View.OnFocusChangeListener loseFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // An outside listener receives this layout rather than the inner edit text, and it
            // replaces the built-in check instead of running alongside it.
            if(mFocusChangeListener != null) {
                mFocusChangeListener.onFocusChange(EvretroTextInputLayout.this, hasFocus);
            } else  if(!mIsOptional && !hasFocus) {
                checkIsPopulated();
            }
        }
    };

    /**
     * Validate and show error if needed
     * @return true is the field is populated false otherwise
     */
    public boolean checkIsPopulated() {
        boolean isPopulated = true;

        if (TextUtils.isEmpty(mEditText.getText())) {
            isPopulated = false;
            setError(getContext().getString(R.string.error_required));
        } else {
            setError(null);
        }

        return isPopulated;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public int getInputType() {
        return mEditText.getInputType();
    }

    /**
     * The listener is only stored, not passed to super. It fires when the inner edit text's focus
     * changes.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        mFocusChangeListener = focusChangeListener;
    }

    public void setFilters(InputFilter[] inputFilters) {
        mEditText.setFilters(inputFilters);
    }

    public void setKeyListener(DigitsKeyListener digitsKeyListener) {
        mEditText.setKeyListener(digitsKeyListener);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // The drawable goes on the inner edit text, not on this layout.
        mEditText.setBackground(drawable);
    }

    public void setColor(int color) {
        mEditText.setTextColor(color);
    }
}
