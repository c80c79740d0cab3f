/*
 * Reformats an EditText's content as a two-decimal amount on every edit: a TextWatcher strips
 * everything but digits, keeps at most the last four, divides by 100 and writes the supplied
 * NumberFormat's output back, with the cursor at the end. An optional Runnable runs after each
 * edit is handled.
 */
package com.evretro.mobile.presentation.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

/**
 * Util class for handling the text changed event on a decimal text box
 */
public class TextWatcherForDecimalEditTextUtil {
    private TextWatcher mTextWatcher;
    private EditText mTargetEditTextView;
    private NumberFormat mStringNumberFormat;
    /**
     * Holds the last string this watcher wrote into the field. An edit whose text equals it is not
     * reformatted again.
     */
    private String mCurrentString = "";
    private Runnable mTextUpdatedRunnable;

    /**
     * Constructor - takes a view and number formatter
     * @param targetEditTextView
     * @param stringNumberFormat
     */
    public TextWatcherForDecimalEditTextUtil(EditText targetEditTextView, NumberFormat stringNumberFormat) {
        mTextWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!mCurrentString.equals(text)) {
                    // The setText below fires afterTextChanged again, so the watcher is detached
                    // first to stop it recursing, and it is reattached after the cursor is placed.
                    mTargetEditTextView.removeTextChangedListener(mTextWatcher);
                    String stringReplaceNonNumberically = text.replaceAll("\\D", "");
                    // Only the last four digits are kept, so the value never exceeds 9999 / 100 =
                    // 99.99. Typing a fifth digit onto "1234" gives "12345", which is trimmed to
                    // "2345" and shown as 23.45.
                    if (stringReplaceNonNumberically.length() > 4) {
                        stringReplaceNonNumberically = stringReplaceNonNumberically.substring(stringReplaceNonNumberically.length() - 4);
                    }
                    double integerStringValue = 0.0d;
                    // With no digits left, for example when the field is cleared, parseDouble("")
                    // throws. The exception is caught and the value stays 0.0, so the formatted
                    // zero is shown.
                    try {
                        integerStringValue = Double.parseDouble(stringReplaceNonNumberically);
                    } catch (NumberFormatException npe) {
                        npe.printStackTrace();
                    }
                    String updatedValue = mStringNumberFormat.format(integerStringValue / 100.0d);
                    // Stored before setText so that the field's new content matches it and is seen
                    // as already formatted.
                    mCurrentString = updatedValue;
                    mTargetEditTextView.setText(updatedValue);
                    mTargetEditTextView.setSelection(updatedValue.length());
                    mTargetEditTextView.addTextChangedListener(mTextWatcher);
                }
                // Runs on every afterTextChanged, including when the text already matched
                // mCurrentString and nothing was rewritten.
                if(mTextUpdatedRunnable != null) {
                    mTextUpdatedRunnable.run();
                }
            }
        };
        mTargetEditTextView = targetEditTextView;
        mStringNumberFormat = stringNumberFormat;
        // From here on every edit of the field passes through the watcher. The fields it reads are
        // assigned just above, before any callback can fire.
        targetEditTextView.addTextChangedListener(mTextWatcher);
    }

    /**
     * Sets a runnable to execute after the text box value is updated
     * @param runnableAfterTextProcessed
     */
    public void setRunnableAfterTextProcessed(Runnable runnableAfterTextProcessed) {
        mTextUpdatedRunnable = runnableAfterTextProcessed;
    }
}
