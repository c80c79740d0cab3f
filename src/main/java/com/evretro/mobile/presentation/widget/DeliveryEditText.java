/*
 * Wraps an EditText in a compound layout that adds a floating label, a clear-text icon and a
 * progress spinner. A text watcher shows or hides the label and clear icon as text appears or
 * empties. showProgressBar and hideProgressBar swap the spinner with the clear icon. Hint, label
 * text and input type come from XML attributes at construction and are applied once the layout is
 * inflated. Focus changes on the inner field are passed on to a listener set on this container.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evretro.mobile.R;

public class DeliveryEditText extends ConstraintLayout {
    private ImageView mClearText;
    private EditText mEditText;
    /**
     * Hint shown inside the field, read from styleable index 0.
     */
    private String mEditTextHint;
    /**
     * Text for the floating label shown while the field has content, read from styleable index 2.
     */
    private String mEditTextLabelHint;
    /**
     * Defaults to plain text input when the attribute is absent.
     */
    private int mInputTypeFlags;
    private OnFocusChangeListener mFocusChangeListener;
    private TextView mLabel;
    private ProgressBar mProgressBar;

    public DeliveryEditText(Context context) {
        super(context);
        mInputTypeFlags = InputType.TYPE_CLASS_TEXT;
        initViewGroup();
        onFinishInflate();
    }

    public DeliveryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initViewGroup();
    }

    public DeliveryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initViewGroup();
    }

    public DeliveryEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initViewGroup();
    }

    private void initViewGroup() {
        inflate(getContext(), R.layout.delivery_edittext_layout, this);
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {
        // Attributes are read by index into the DeliveryEditText styleable. Empty strings leave
        // the hint fields null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeliveryEditText);

        CharSequence text;
        if (!TextUtils.isEmpty((text = typedArray.getText(0)))) {
            mEditTextHint = text.toString();
        }

        CharSequence label;
        if (!TextUtils.isEmpty((label = typedArray.getText(2)))) {
            mEditTextLabelHint = label.toString();
        }

        mInputTypeFlags = typedArray.getInt(1, InputType.TYPE_CLASS_TEXT);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mClearText = this.findViewById(R.id.clear_text_image_view);
        mEditText = this.findViewById(R.id.editText);
        mLabel = this.findViewById(R.id.hint_label_textview);
        mProgressBar = this.findViewById(R.id.progressbar);

        // The attributes read in the constructor are applied here, because the child views only
        // exist once inflation has finished.
        mEditText.setInputType(mInputTypeFlags);
        mEditText.setHint(mEditTextHint);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {

                    // The clear icon stays hidden while the spinner is showing, so the two never
                    // overlap.
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mClearText.setVisibility(View.VISIBLE);
                    }
                    mLabel.setText(mEditTextLabelHint);
                    mLabel.setVisibility(View.VISIBLE);
                } else {
                    // hideProgressBar makes the clear icon visible, so the clear icon has to be
                    // set to GONE after it for an empty field to end with no icon.
                    hideProgressBar();
                    mClearText.setVisibility(View.GONE);
                    mLabel.setVisibility(View.GONE);
                }
            }
        });

        // Focus is forwarded from the inner EditText, so a listener set on this container sees the
        // text field gaining and losing focus.
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (mFocusChangeListener != null) {
                mFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        // Setting empty text fires the watcher's empty branch, which hides the label, the clear
        // icon and the spinner.
        mClearText.setOnClickListener(v -> {
            mEditText.requestFocus();
            mEditText.setText("");
        });

        setNormalUI();
    }

    /**
     * Updates only the label text, and only when the field has content; visibility is left to the
     * watcher.
     */
    private void setNormalUI() {
        final int textLength = mEditText.getEditableText().length();
        if (textLength > 0) {
            mLabel.setText(mEditTextLabelHint);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
        setNormalUI();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    /**
     * Overridden so the listener is stored and called from the inner EditText instead of being
     * attached to this container.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mFocusChangeListener = listener;
    }

    /**
     * Despite the name, a non-empty hint updates the label text rather than the EditText's own
     * hint. The content description is set even when the hint is empty.
     */
    public void setHint(String hint) {
        mEditTextHint = hint;
        if (!TextUtils.isEmpty(hint)) {
            mLabel.setText(mEditTextHint);
        }
        mEditText.setContentDescription(mEditTextHint);
    }

    public void setInputType(int type) {
        mInputTypeFlags = type;
        mEditText.setInputType(type);
    }

    public ImageView getClearText() {
        return mClearText;
    }

    /**
     * INVISIBLE rather than GONE keeps the clear icon's space, so the layout does not shift while
     * the spinner shows.
     */
    public void showProgressBar() {
        mClearText.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
        mClearText.setVisibility(View.VISIBLE);
    }
}
