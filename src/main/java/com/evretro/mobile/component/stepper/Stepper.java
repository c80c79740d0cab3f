/*
 * Abstract horizontal stepper widget: a left button, a value text view and a right button laid out
 * in a row. Subclasses supply the value type, getValue and the click handling. init reads styled
 * attributes, creates the three views and wires one shared click listener that routes to
 * onLeftButtonClick or onRightButtonClick. Subclasses call minimumHit, maximumHit and
 * updateButtons to show bound replacement text and to hide or disable buttons. The child views
 * exist only after init, so the setters need init to have run.
 */
package com.evretro.mobile.component.stepper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretro.mobile.R;

/**
 * The main component of the Stepper UI lib
 *
 */
@SuppressWarnings("unused")
public abstract class Stepper<T> extends LinearLayout {

    static final String TAG = "stepper";

    /**
     * Converts a fixed 35 dp to pixels with the given metrics; at density 2.0 that is 70 px. It is
     * the default button size.
     */
    @SuppressLint("ResourceType")
    private static int dp2px(DisplayMetrics dm) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm);
    }

    /**
     * When this property is true: disables the buttons at their bounds
     */
    boolean mDisableButtonsAtLimit;

    /**
     * When this property is true: hides the buttons at their bounds
     */
    boolean mHideButtonsAtLimit = false;

    /**
     * text to display when min/max bound is hit
     */
    String mMinReplacement, mMaxReplacement;


    /**
     * Interface definition for a callback to be invoked when a stepper changes its value.
     */
    public interface OnValueChangedListener<T> {

        /**
         * Called after the stepper's value has changed.
         *
         * @param view The View whose value has changed.
         * @param value The current value of the stepper.
         */
        void onValueChanged(Stepper view, T value);

        /**
         * Called right after the stepper hit its minimum bound.
         *
         * @param view The View whose value has changed.
         * @param value The current value of the stepper.
         */
        void onMinimumHit(Stepper view, T value);

        /**
         * Called right after the stepper hit its maximum bound.
         *
         * @param view The View whose value has changed.
         * @param value The current value of the stepper.
         */
        void onMaximumHit(Stepper view, T value);
    }

    /**
     * reference to this component standard elements
     * (that belong to the inheriting classes)
     */

    ImageView mLeftBtn, mRightBtn;

    TextView mTextValue;

    /**
     * reference to a callback to be invoked when the value changes, or null if one is not set.
     */
    OnValueChangedListener mOnValueChanged;

    /**
     * Middleware event for click callback
     */
    OnClickListener onClick = new OnClickEvent();

    /**
     * The constructors only pass through to LinearLayout and none calls init, so no child views
     * exist until a subclass calls it.
     */
    public Stepper(final Context context) {
        super(context);
    }

    public Stepper(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public Stepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Stepper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only changes this layout's flag; button and text states follow on the next updateButtons,
     * which reads isEnabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     *
     * @param color The color to be set for the text view
     */
    public void setValueTextColor(int color)
    {
        // Like the other setters, this needs init to have created the view first.
        mTextValue.setTextColor(color);
    }

    /**
     *
     * @param visibility One of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    public void setValueVisibility(int visibility)
    {
        mTextValue.setVisibility(visibility);
    }

    /**
     *
     * @param enabled true if enabled, false if disabled.
     */
    public void setValueEnabled(boolean enabled)
    {
        mTextValue.setEnabled(enabled);
    }

    /**
     *
     * @param visibility One of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    public void setLeftButtonVisibility(int visibility)
    {
        mLeftBtn.setVisibility(visibility);
    }

    /**
     *
     * @param visibility One of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    public void setRightButtonVisibility(int visibility)
    {
        mRightBtn.setVisibility(visibility);
    }

    /**
     *
     * @param icon Source of the image
     */
    public void setRightButtonImage(int icon) {
        mRightBtn.setImageResource(icon);
    }

    /**
     *
     * @param description Content description for the image
     */
    public void setContentDescriptionRightImage(String description) {
        // The description must not be null. An empty one makes the button unfocusable for
        // accessibility and leaves any earlier description in place.
        if(description.isEmpty()){
            mRightBtn.setFocusable(false);
        } else {
            mRightBtn.setFocusable(true);
            mRightBtn.setContentDescription(description);
        }
    }

    /**
     *
     * @param description Content description for the image
     */
    public void setContentDescriptionLeftImage(String description) {
        // Same rule as the right button: empty removes focusability, while non-empty sets focus
        // and the description.
        if(description.isEmpty()){
            mLeftBtn.setFocusable(false);
        } else {
            mLeftBtn.setFocusable(true);
            mLeftBtn.setContentDescription(description);
        }
    }

    /**
     *
     * @param enabled true if enabled, false if disabled.
     */
    public void setLeftButtonEnabled(boolean enabled)
    {
        mLeftBtn.setEnabled(enabled);
    }

    /**
     *
     * @param enabled true if enabled, false if disabled.
     */
    public void setRightButtonEnabled(boolean enabled)
    {
        mRightBtn.setEnabled(enabled);
    }

    /**
     *
     * @param icon Source of the image
     */
    public void setLeftButtonImage(int icon) {
        mLeftBtn.setImageResource(icon);
    }

    /**
     * set the replacement for minimum bound hit.
     * @param replacement text shown when the minimum bound is hit
     */
    public void setMinimumReplacement(String replacement)
    {
        // Passing null here has the same effect as removeMinimumReplacement: minimumHit then
        // leaves the text unchanged.
        mMinReplacement = replacement;
    }

    /**
     * remove the replacement for minimum bound hit.
     */
    public void removeMinimumReplacement()
    {
        mMinReplacement = null;
    }

    /**
     * set the replacement for maximum bound hit.
     * @param replacement text shown when the maximum bound is hit
     */
    public void setMaximumReplacement(String replacement)
    {
        // Null turns off the maximum text swap, as removeMaximumReplacement does.
        mMaxReplacement = replacement;
    }

    /**
     * remove the replacement for maximum bound hit.
     */
    public void removeMaximumReplacement()
    {
        mMaxReplacement = null;
    }

    /**
     * set text view's: Ems, MinEms and MaxEms
     * @param num the width of the text view
     */
    public void setEms(int num)
    {
        // Setting all three pins the width to exactly num ems instead of a range.
        mTextValue.setEms(num);
        mTextValue.setMinEms(num);
        mTextValue.setMaxEms(num);
    }

    /**
     * set the maximum of text lines for text view
     * @param num the number of possible text lines
     */
    public void setMaxLines(int num)
    {
        mTextValue.setMaxLines(num);
    }

    /**
     * do all init functions for this component.
     *
     * @param context - The application environment.
     * @param attrs  - A collection of attributes, as found associated with a tag
     *               in an XML document.
     */
    @SuppressLint({"RtlHardcoded", "ClickableViewAccessibility"})
    void init(Context context, AttributeSet attrs) {

        // These defaults are used when an attribute is missing or reading fails. Zero for ems and
        // maxLines means the text view is left as is.
        String customFont = null;
        int maxLines = 0, textColor = 0;
        int ems = 0;
        int sidesMargin;
        int appearanceId = 0;

        TypedArray stepperAttrs = context.obtainStyledAttributes(attrs, R.styleable.Stepper);
        // Created before the attributes are read, and styled by the value_style theme attribute.
        mTextValue = new TextView(context,null, R.attr.value_style);

        /*
        layout params
         */
        int buttonsWidth = dp2px(Resources.getSystem().getDisplayMetrics());

        sidesMargin = 0;
        try {
            // Attributes are read by styleable index and each falls back to the default above; for
            // example, the buttons stay 35 dp square and the text black.
            buttonsWidth = (int) stepperAttrs.getDimension(0, buttonsWidth);
            sidesMargin = (int) stepperAttrs.getDimension(9, 0);
            mMinReplacement = stepperAttrs.getString(11);
            mMaxReplacement = stepperAttrs.getString(10);
            mDisableButtonsAtLimit = stepperAttrs.getBoolean(1, false);
            mHideButtonsAtLimit = stepperAttrs.getBoolean(4, false);
            mHideButtonsAtLimit = stepperAttrs.getBoolean(4, false);

            /*
             * Text view
             */
            ems = stepperAttrs.getInteger(2, 0);
            maxLines = stepperAttrs.getInteger(6, 0);
            customFont = stepperAttrs.getString(3);
            textColor = stepperAttrs.getColor(17, Color.BLACK);
            appearanceId = stepperAttrs.getResourceId(16, 0);

        } catch (Exception e) {

            // Any read error is only printed, leaving the remaining fields at their defaults, and
            // layout proceeds.
            e.printStackTrace();
        }
        finally {
            // Recycled in finally so the TypedArray is returned even when reading throws.
            stepperAttrs.recycle();
        }

        /*
        Inherited UI
         */
        setOrientation(HORIZONTAL);
        setFocusableInTouchMode(true);

        mLeftBtn = new ImageView(context, null, R.attr.left_button_style);
        mLeftBtn.setId(R.id.stepper_leftButton);
        mRightBtn = new ImageView(context, null, R.attr.right_button_style);
        mRightBtn.setId(R.id.stepper_rightButton);

        /*
         * Text view
         */
        mTextValue.setId(R.id.stepper_valueTextView);

        // A text appearance takes precedence; the custom font asset path is used only when no
        // appearance is given.
        if( appearanceId > 0 ) {
            setTextViewTextAppearance(appearanceId);
        }
        else if (customFont != null)
        {
            // The font is loaded from the app's assets by the path given in the attribute.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), customFont);
            if (typeface != null)
                mTextValue.setTypeface(typeface);
        }


        // Applied after the appearance, so this colour overrides any colour the appearance sets.
        mTextValue.setTextColor(textColor);

        if (ems > 0)
            setEms(ems);

        if (maxLines > 0)
            setMaxLines(maxLines);

        /*
        layout params
         */
        LayoutParams leftParams = new LayoutParams(buttonsWidth, buttonsWidth);
        // The buttons are square at buttonsWidth. The centre view has weight 1, so it takes all
        // the width left between them, at the same height.
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonsWidth, 1);
        LayoutParams rightParams = new LayoutParams(buttonsWidth, buttonsWidth);
        // The margin goes only on the inner sides, between each button and the text.
        if (sidesMargin != 0) {
            leftParams.setMarginEnd(sidesMargin);
            rightParams.setMarginStart(sidesMargin);
        }

        // The order of adding fixes the row as left button, value, right button.
        addView(mLeftBtn, leftParams);
        addView(mTextValue, centerParams);
        addView(mRightBtn, rightParams);

        // Both buttons share one listener that tells them apart by identity.
        mLeftBtn.setOnClickListener(onClick);
        mRightBtn.setOnClickListener(onClick);

    }

    /**
     * TextView's setTextAppearance(int) needs API 23; the null check covers calls made before
     * init.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setTextViewTextAppearance(int resId) {
        if (mTextValue != null) {
            mTextValue.setTextAppearance(resId);
        }
    }

    /**
     * executed when the left button has clicked.
     */
    abstract void onLeftButtonClick();

    /**
     * executed when the right button has clicked.
     */
    abstract void onRightButtonClick();

    /**
     * Swaps in the replacement text only when one is set; otherwise the displayed value stays.
     */
    void minimumHit()
    {
        Log.d(TAG, "MinReplacement: " + mMinReplacement);

        if (mMinReplacement != null)
            mTextValue.setText(mMinReplacement);
    }

    /**
     * Same as minimumHit, for the maximum replacement.
     */
    void maximumHit()
    {
        Log.d(TAG, "MaxReplacement: " + mMaxReplacement);

        if (mMaxReplacement != null)
            mTextValue.setText(mMaxReplacement);
    }

    /**
     * With the stepper enabled, hide mode makes the button at a reached bound invisible. For
     * example, hitMin true and hitMax false in hide mode give an invisible left button and a
     * visible right button.
     */
    void updateButtons(boolean hitMin, boolean hitMax) {

        if (isEnabled()) {
            mLeftBtn.setVisibility(mHideButtonsAtLimit && hitMin ? View.INVISIBLE : View.VISIBLE);
            mRightBtn.setVisibility(mHideButtonsAtLimit && hitMax ? View.INVISIBLE : View.VISIBLE);

            // Disabling applies on top of hiding, so a hidden bound button is also disabled when
            // both modes are on.
            if (mDisableButtonsAtLimit)
            {
                mLeftBtn.setEnabled(!hitMin);
                mRightBtn.setEnabled(!hitMax);
            }
            else {
                mLeftBtn.setEnabled(true);
                mRightBtn.setEnabled(true);
            }
            mTextValue.setEnabled(true);
        }
        else {
            // When the whole stepper is disabled, hide mode hides both buttons regardless of
            // bounds; otherwise both are disabled. The text view is disabled in either case.
            if (mHideButtonsAtLimit) {
                mLeftBtn.setVisibility(View.INVISIBLE);
                mRightBtn.setVisibility(View.INVISIBLE);
            }
            else {
                mLeftBtn.setEnabled(false);
                mRightBtn.setEnabled(false);
            }
            mTextValue.setEnabled(false);
        }
    }

    /**
     * Register a callback to be invoked when this stepper's value changes,
     * minimum bound hit and maximum bound hit.
     *
     * @param l The callback that will run
     */
    public void setOnValueChangedListener(OnValueChangedListener<T> l)
    {
        // Only one listener is kept; a new call replaces the previous one and null clears it.
        mOnValueChanged = l;
    }

    /*
    base getters
     */
    public abstract T getValue();


    /**
     * Knowing when the button has been clicked and which button it was
     */
    class OnClickEvent implements OnClickListener
    {
        /**
         * Any view other than the left button counts as the right one; init attaches this listener
         * only to the two buttons.
         */
        @Override
        public void onClick(View view)
        {
            if (view == mLeftBtn)
                onLeftButtonClick();
            else
                onRightButtonClick();
        }
    }

}
