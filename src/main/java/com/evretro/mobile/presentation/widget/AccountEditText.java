/*
 * Composite text input that stacks a label and an error line over an inner EditText, with a clear
 * button, an optional show/hide password button and an optional strength progress bar. XML
 * attributes are read in the constructor, the child views are found and wired in onFinishInflate,
 * and from then on setError, setText and the inner focus listener pick one of three visual states:
 * error, focused or normal. Those state methods share mIsShowingError and mIsPassWordVisible to
 * choose red or plain icons, and they move the titles block between a raised and a centred
 * position by changing its vertical bias.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.evretro.mobile.R;

/**
 * This is a custom view which represents an EditText with a label, an error text, a clear text button
 * and an optional password visibility toggle and password strength bar.
 */

public class AccountEditText extends ConstraintLayout {

    /**
     * Set from XML attributes only and read only in onFinishInflate, so changing them later has no
     * effect.
     */
    private boolean mIsMandatoryField;
    private boolean mRequirePasswordToggle;
    private boolean mRequirePasswordStrength;

    /**
     * Null unless a non-empty hint came from XML or setHint was called.
     */
    private String mEditTextHint;
    private EditText mEditText;
    private TextView mLabel;
    private TextView mError;
    private ProgressBar mProgressBar;
    private ImageView mClearText;
    /**
     * Outside listener given through setOnFocusChangeListener; it is called from the inner
     * EditText's focus listener, not attached to this layout.
     */
    private View.OnFocusChangeListener mFocusChangeListener;
    /**
     * Fixed in onFinishInflate; setInputType does not recompute it.
     */
    private boolean mIsPasswordEdiText;
    /**
     * Starts false, so a password field begins masked.
     */
    private boolean mIsPassWordVisible;
    /**
     * True only while an error message is shown; selects the red icon variants.
     */
    private boolean mIsShowingError;
    private ImageView mViewPassword;
    /**
     * Raw InputType bits, compared for exact equality when deciding whether this is a password
     * field.
     */
    private int mInputTypeFlags;
    private LinearLayout mTitlesLayout;

    /**
     * Reads no attributes, so the flags stay false, the input type stays 0 and no hint is set.
     */
    public AccountEditText(Context context) {
        super(context);
        initViewGroup();
        onFinishInflate();
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initViewGroup();
    }

    public AccountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initViewGroup();
    }

    public AccountEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initViewGroup();
    }

    /**
     * Inflates the inner layout into this view and starts with the normal rounded background; the
     * child fields are not looked up until onFinishInflate.
     */
    private void initViewGroup() {
        inflate(getContext(), R.layout.acc_edittext_layout, this);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_edittext_normal, null));
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.AccountEditText);

        // Attributes are read by position: 0 hint, 1 input type with TYPE_CLASS_TEXT as default, 2
        // mandatory, 3 strength bar, 4 password toggle.
        CharSequence editTextHint = attributes.getText(0);
        if (!TextUtils.isEmpty(editTextHint)) {
            mEditTextHint = editTextHint.toString();
        }
        mInputTypeFlags = attributes.getInt(1, EditorInfo.TYPE_CLASS_TEXT);
        mIsMandatoryField = attributes.getBoolean(2, false);
        mRequirePasswordToggle = attributes.getBoolean(4, false);
        mRequirePasswordStrength = attributes.getBoolean(3, false);
        // Recycled only after every read, since the TypedArray cannot be used afterwards.
        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every other method uses these child fields, so they are null until this lookup has run.
        mEditText = findViewById(R.id.editText);
        mLabel = findViewById(R.id.label);
        mError = findViewById(R.id.error_label);
        mProgressBar = findViewById(R.id.progressbar);
        mClearText = findViewById(R.id.clear_text);
        mViewPassword = findViewById(R.id.password_visibility);
        mTitlesLayout = findViewById(R.id.edittext_titles);

        // Applied before the password check below, which compares the same flags.
        mEditText.setInputType(mInputTypeFlags);
        // The label takes the place of the hint; mandatory fields get a trailing asterisk.
        mLabel.setText(mIsMandatoryField ? mEditTextHint + "*" : mEditTextHint);
        mEditText.setHint("");

        // Password fields with the toggle enabled show the visibility button instead of the clear button.
        mIsPasswordEdiText = mInputTypeFlags == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD )&& mRequirePasswordToggle;

        if (mIsPasswordEdiText) {
            mViewPassword.setVisibility(View.VISIBLE);
            mClearText.setVisibility(View.INVISIBLE);
        }

        // GONE rather than INVISIBLE, so a field without the strength bar takes no room for it.
        mProgressBar.setVisibility(mRequirePasswordStrength ? View.VISIBLE : View.GONE);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                    // The clear button appears once text exists, except on password fields, where
                    // the visibility button holds that spot; emptying the text hides it in both
                    // cases.
                    if (s.length() > 0) {
                        if (!mIsPasswordEdiText) {
                            mClearText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mClearText.setVisibility(View.GONE);
                    }

            }
        });

        // Runs on both gaining and losing focus: any error is dropped and the field is redrawn as
        // focused or normal before the outside listener is told.
        mEditText.setOnFocusChangeListener((view, hasFocus) -> {
            setError("");
            if (mFocusChangeListener != null) {
                mFocusChangeListener.onFocusChange(view, hasFocus);
            }
        });

        // Focus is requested first so the field is focused when emptied; the text watcher then
        // hides this button.
        mClearText.setOnClickListener(view -> {
            mEditText.requestFocus();
            mEditText.setText("");
        });

        mViewPassword.setOnClickListener(view -> {
            mEditText.requestFocus();
            // Toggles between masked and plain text. The cursor is moved to the end each time, and
            // the content description names the new state.
            if (mIsPassWordVisible) {
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIsPassWordVisible = !mIsPassWordVisible;
                mEditText.setSelection(mEditText.getText().length());
                mViewPassword.setContentDescription(getContext().getString(R.string.password_masked));
            } else {
                mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIsPassWordVisible = !mIsPassWordVisible;
                mEditText.setSelection(mEditText.getText().length());
                mViewPassword.setContentDescription(getContext().getString(R.string.password_un_masked));
            }
            // Redraws the current state so the eye icon matches the new mIsPassWordVisible; this
            // also removes any error being shown.
            setError("");
        });

        setNormalUI();
    }

    /**
     * A non-empty message shows the error state. Null or empty returns to the focused or normal
     * state, depending on whether the inner EditText has focus.
     */
    public void setError(String errorText) {
        if (!TextUtils.isEmpty(errorText)) {
            mIsShowingError = true;
            mError.setText(errorText);
            setErrorUI();
        } else {
            mIsShowingError = false;
            if (mEditText.isFocused()) {
                setFocusedUI();
            } else {
                setNormalUI();
            }
        }
    }

    /**
     * Always raises the titles, even for an empty field. mIsShowingError is already true when this
     * runs, so the icons pick their red variants.
     */
    private void setErrorUI() {
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_edittext_error, null));
        mTitlesLayout.setVisibility(VISIBLE);
        mLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.account_edittext_error));
        mError.setTextColor(ContextCompat.getColor(getContext(), R.color.account_edittext_error));
        mError.setVisibility(View.VISIBLE);
        if (mIsPasswordEdiText) {
            setPasswordDrawables();
        } else {
            setClearTextDrawables();
        }
        setLabelPosition();
    }

    /**
     * Clears mIsShowingError before choosing icons so the plain ones are used; the titles are
     * raised whatever the text.
     */
    private void setFocusedUI() {
        mIsShowingError = false;
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_edittext_focused, null));
        mLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.account_edittext));
        mError.setTextColor(ContextCompat.getColor(getContext(), R.color.account_edittext));
        mTitlesLayout.setVisibility(VISIBLE);

        mError.setVisibility(View.GONE);
        if (mIsPasswordEdiText) {
            setPasswordDrawables();
        } else {
            setClearTextDrawables();
        }
        setLabelPosition();
    }

    /**
     * With empty text the titles sit centred where a hint would be; with text they move up, as in
     * the other states.
     */
    private void setNormalUI() {
        mIsShowingError = false;
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_edittext_normal, null));
        mLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.account_edittext, null));
        mError.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditText.getText())) {
            setHintPosition();
        } else {
            setLabelPosition();
        }

        if (mIsPasswordEdiText) {
            setPasswordDrawables();
        } else {
            setClearTextDrawables();
        }
    }

    /**
     * A vertical bias of 0.2 places the titles near the top of the constraint space;
     * setLayoutParams is needed so the change is applied.
     */
    private void setLabelPosition() {
        LayoutParams titlesViewParams = (LayoutParams) mTitlesLayout.getLayoutParams();
        titlesViewParams.verticalBias = 0.2f;
        mTitlesLayout.setLayoutParams(titlesViewParams);
    }

    private void setHintPosition() {
        LayoutParams titlesViewParams = (LayoutParams) mTitlesLayout.getLayoutParams();
        titlesViewParams.verticalBias = 0.5f;
        mTitlesLayout.setLayoutParams(titlesViewParams);
    }

    private void setClearTextDrawables() {
        mClearText.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mIsShowingError ?
                R.drawable.ic_close_x_off_red : R.drawable.ic_close_x_off_white, null));
    }

    /**
     * Picks one of four icons: error or not, crossed with visible or masked.
     */
    private void setPasswordDrawables() {
        if (mIsShowingError) {
            mViewPassword.setImageDrawable(mIsPassWordVisible ?
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_show_password_red, null) :
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hide_password_red, null));

        } else {
            mViewPassword.setImageDrawable(mIsPassWordVisible ?
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_show_password, null) :
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hide_password, null));
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    /**
     * Programmatic text does not pass through the focus listener, so the state is redrawn here and
     * any error is hidden. For example, setting text on an unfocused empty field moves the titles
     * from centre to raised.
     */
    public void setText(CharSequence text) {
        mEditText.setText(text);
        if (mEditText.isFocused()) {
            setFocusedUI();
        } else {
            setNormalUI();
        }
    }

    /**
     * Takes a packed ARGB colour and tints only the progress part of the strength bar.
     */
    public void setProgressTint(int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        mProgressBar.setProgressTintList(colorStateList);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Overrides the View method so the listener is stored for forwarding from the inner EditText
     * rather than attached to this layout.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mFocusChangeListener = onFocusChangeListener;
    }

    /**
     * An empty hint leaves the label text unchanged but is still used as the content description;
     * the mandatory asterisk is not added here.
     */
    public void setHint(String hint) {
        this.mEditTextHint = hint;
        if (!TextUtils.isEmpty(mEditTextHint)) {
            mLabel.setText(hint);
        }
        mEditText.setContentDescription(mEditTextHint);
    }

    /**
     * Changes only the inner field's input type; the password toggle decision made in
     * onFinishInflate stays as it was.
     */
    public void setInputType(int type) {
        this.mInputTypeFlags = type;
        mEditText.setInputType(type);
    }

    public ImageView getClearText() {
        return mClearText;
    }

    public ImageView getViewPassword() {
        return mViewPassword;
    }
}
