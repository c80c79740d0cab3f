/*
 * Draws a bag fulfillment cell with a title, an image, a content line and a progress spinner,
 * styled according to a BagFulfillmentState. Title, empty text, loading text, image and flags come
 * from XML attributes at construction. Every change of state, including setDisabled, runs
 * updateView again to restyle the cell. A pickup variant swaps the title typeface, shows a
 * separate pickup title and indents the image. Clicks are wrapped so they are ignored while the
 * cell is disabled or loading.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.presentation.model.BagFulfillmentState;
import com.evretro.mobile.presentation.util.PresentationUtil;

/*
This class is custom layout for the fulfillment cell used in bag view.
 */
public class FulfillmentLayout extends ConstraintLayout {

    /**
     * Content text shown in the EMPTY state, read from attribute index 1.
     */
    private String mEmptyText;
    /**
     * Content text shown in the LOADING state, read from attribute index 6.
     */
    private String mLoadingText;
    /**
     * The text actually shown. It is set from mEmptyText or mLoadingText by updateView, or by
     * setContentText for the LOADED state.
     */
    private String mContentText;
    private String mTitleText;
    private Drawable mImageDrawable;
    private BagFulfillmentState mState;
    private boolean mIsDisabled;
    private ProgressBar mProgressBar;
    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView titleIntroRegularTextView;
    private TextView mContentTextView;
    private LinearLayout mContentTextLayout;
    /**
     * When true, the content-text layout is hidden on every update.
     */
    private boolean mIsImageOnly;
    private TextView editIntroBoldTextView;
    /**
     * Pickup variant: uses the separate pickup title and indents the image.
     */
    private boolean isPickupView;
    private TextView pickupCellTitleText;

    public FulfillmentLayout(Context context) {
        this(context, null);
    }

    public FulfillmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FulfillmentLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    private void initLayout(final Context context, final AttributeSet attrs) {
        // Attributes are read by index into the BagFulfillmentAttrs styleable, and the array is
        // recycled even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BagFulfillmentAttrs, 0, 0);
        try {
            mTitleText = a.getString(8);
            mEmptyText = a.getString(1);
            mLoadingText = a.getString(6);
            int integer = a.getResourceId(2, 0);
            mImageDrawable = integer != 0 ? ContextCompat.getDrawable(context, integer) : null;
            mIsImageOnly = a.getBoolean(3, false);
            isPickupView = a.getBoolean(4, false);
        } finally {
            a.recycle();
        }

        inflate(context, R.layout.view_fulfillment_cell, this);

        mProgressBar = this.findViewById(R.id.fulfillment_cell_progress_bar);
        mImageView = this.findViewById(R.id.fulfillment_cell_image);
        mTitleTextView = this.findViewById(R.id.fulfillment_cell_title_text);
        titleIntroRegularTextView = this.findViewById(R.id.intro_regular_text_view_title);
        editIntroBoldTextView = this.findViewById(R.id.intro_bold_text_view_edit);
        mContentTextView = this.findViewById(R.id.fulfillment_cell_content_text);
        pickupCellTitleText = this.findViewById(R.id.pickup_cell_title_text);
        mContentTextLayout = this.findViewById(R.id.fulfillment_cell_content_text_layout);

        mTitleTextView.setText(mTitleText);
        titleIntroRegularTextView.setText(mTitleText);

        if (isPickupView) {
            mTitleTextView.setTypeface(PresentationUtil.getIntroRegular(this.getContext()));
            pickupCellTitleText.setAlpha((float) 1.0);
            // Indents the image by a resource dimension. For example, a left padding of 8 plus a
            // dimension of 14 gives 22 pixels of left padding.
            int leftPadding = (int) (mImageView.getPaddingLeft() + this.getContext().getResources().getDimension(R.dimen.text_size_4));
            int rightPadding = mImageView.getPaddingRight();
            int topPadding = mImageView.getPaddingTop();
            int bottomPadding = mImageView.getPaddingBottom();

            mImageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }

        // mState is still null here, so this first pass only logs an error and then applies the
        // text, image and alpha defaults.
        updateView();
    }

    /**
     * The switch sets colors and visibility and chooses the content text for the state. LOADED
     * keeps whatever setContentText stored. The shared steps after it set the alpha from the
     * disabled flag, hide the content line for an empty pickup cell, and push the text and image
     * into the views.
     */
    private void updateView() {
        if (mState != null) {
            switch (mState) {
                case EMPTY:
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);

                    if (isPickupView) {
                        mTitleTextView.setVisibility(View.INVISIBLE);
                        pickupCellTitleText.setAlpha((float) 1.0);
                    }
                    mContentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_red));
                    mContentText = mEmptyText;
                    mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_red));
                    setAlpha((float) 1.0);
                    break;
                case LOADING:
                    mProgressBar.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.INVISIBLE);
                    mContentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_dark_text));
                    mContentText = mLoadingText;
                    mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_light_text));
                    setAlpha((float) 0.35);
                    break;
                case LOADED:
                    if (isPickupView) {
                        mTitleTextView.setTypeface(PresentationUtil.getIntroBold(this.getContext()));
                        mTitleTextView.setVisibility(View.VISIBLE);
                        pickupCellTitleText.setAlpha((float) 0.0);
                    }

                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    mContentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_dark_text));
                    mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_light_text));
                    setAlpha((float) 1.0);
                    break;
                default:
                    break;
            }
        } else {
            // Reached until setState has been called once; the rest of the refresh still runs.
            EvretroLog.LogError("FulfillmentLayout: You must set initial state");
        }

        float alphaValue = mIsDisabled ? 0.6f : 1.0f;
        setAlpha(alphaValue);

        // An empty content string in the pickup variant hides the bold title and content line,
        // leaving only the pickup title. A null string does not take this branch.
        if (mContentText != null && mContentText.isEmpty() && isPickupView) {
            mTitleTextView.setVisibility(View.INVISIBLE);
            pickupCellTitleText.setAlpha((float) 1.0);
            mContentTextView.setVisibility(GONE);
        } else {
            mContentTextView.setVisibility(View.VISIBLE);
        }
        mContentTextView.setText(mContentText);
        mImageView.setImageDrawable(mImageDrawable);
        // The layout is only hidden here and never shown again, so this flag is meant to stay
        // fixed for the cell's lifetime.
        if (mIsImageOnly) {
            mContentTextLayout.setVisibility(View.GONE);
        }

        // Visibility and padding changes can alter the cell's size, so both a redraw and a new
        // layout pass are requested.
        invalidate();
        requestLayout();
    }


    /**
     * Wraps the given listener so taps are dropped while disabled or in the LOADING state. Passing
     * null leaves the view clickable but doing nothing.
     */
    public void setViewOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!mIsDisabled && mState != BagFulfillmentState.LOADING) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            }
        });
    }

    /**
     * Stores the text but does not write it into the text view; it is shown on the next
     * updateView, for example after setState. Null is stored as an empty string.
     */
    public void setContentText(String text) {
        if(text == null){
            text = "";
        }
        mContentText = text;
        if (text.isEmpty() && isPickupView) {
            mContentTextView.setVisibility(View.GONE);
            mTitleTextView.setTypeface(PresentationUtil.getIntroRegular(this.getContext()));
            // Adds the indent only when there is no left padding yet, so repeated calls do not
            // keep widening it.
            if (0 == mImageView.getPaddingLeft()) {
                int leftPadding = (int) (mImageView.getPaddingLeft() + this.getContext().getResources().getDimension(R.dimen.text_size_4));
                int rightPadding = mImageView.getPaddingRight();
                int topPadding = mImageView.getPaddingTop();
                int bottomPadding = mImageView.getPaddingBottom();
                mImageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            }
        } else {
            mContentTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String text) {
        mTitleText = text;
        mTitleTextView.setText(mTitleText);
    }

    /**
     * Deferred: the drawable is only applied on the next updateView. setImageImmidiete applies it
     * straight away.
     */
    public void setImage(Drawable drawable) {
        mImageDrawable = drawable;
    }

    public void setImageImmidiete(Drawable drawable) {
        mImageDrawable = drawable;
        mImageView.setImageDrawable(mImageDrawable);
    }

    public void setState(BagFulfillmentState state) {
        mState = state;
        updateView();
    }

    public BagFulfillmentState getState() {
        return mState;
    }

    /**
     * Re-runs setState with the current state only when the flag actually changes, to refresh the
     * alpha and the click behavior.
     */
    public void setDisabled(boolean disabled) {
        if (this.mIsDisabled != disabled) {
            this.mIsDisabled = disabled;
            setState(this.mState);
        }
    }

    /**
     * True shows the regular-weight title with the edit link in place of the standard title; false
     * restores the standard title and hides the link.
     */
    public void handleNewLayout(Boolean shouldShow) {
        if (shouldShow) {
            titleIntroRegularTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.GONE);
            editIntroBoldTextView.setVisibility(View.VISIBLE);
        } else {
            titleIntroRegularTextView.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.VISIBLE);
            editIntroBoldTextView.setVisibility(View.GONE);
        }
    }

    public void setEditButtonOnClickListener(OnClickListener onClickListener) {
        editIntroBoldTextView.setOnClickListener(onClickListener);
    }
}
