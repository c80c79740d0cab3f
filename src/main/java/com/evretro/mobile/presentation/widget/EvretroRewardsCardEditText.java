/*
 * Formats a 16-digit card number into space-separated groups of four as the user types, keeps the
 * cursor in a sensible place and reports whether the number is complete. A single TextWatcher does
 * the work: beforeTextChanged records where the change starts and how many characters it inserts.
 * onTextChanged strips the spaces, regroups the digits, writes the result back with mIgnoreChanges
 * set and moves the cursor through updateSelectionIndex. afterTextChanged recomputes validity and
 * notifies the listener, and getCardNumber reads that cached result.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.Set;

import java9.util.Sets;

public class EvretroRewardsCardEditText extends EvretroTextInputLayout {
    /**
     * Positions of the spaces in formatted text: in "1234 5678 9012 3456" the spaces sit at 4, 9
     * and 14.
     */
    private static final Set<Integer> SPACE_SET_COMMON = Sets.of(4, 9, 14);

    private CardNumberEnteredListener mCardNumberListener;

    /**
     * Set while the watcher rewrites the text itself, so the nested callbacks from that setText
     * neither reformat nor overwrite the recorded change position. afterTextChanged is not guarded
     * and still runs.
     */
    private boolean mIgnoreChanges = false;
    private boolean mIsCardNumberValid = false;

    public interface CardNumberEnteredListener {
        void onCardNumberEntered(boolean isValid);
    }

    public EvretroRewardsCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        textChangedListener();
    }

    public EvretroRewardsCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textChangedListener();
    }

    private void textChangedListener() {
        addTextChangedListener(new TextWatcher() {
            int latestChangeStart;
            int latestInsertionSize;

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                if (!mIgnoreChanges) {
                    latestChangeStart = start;
                    latestInsertionSize = after;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits that start beyond index 16 are not reformatted.
                if (!mIgnoreChanges && start <= 16) {
                    String str = s.toString().replace(" ", "");
                    if (str == null) {
                        return;
                    }

                    // For example, "12345" gives ["1234", "5", null, null]. The loop stops at the
                    // first null, giving "1234 5".
                    String[] phoneSplit = getCardNumberGroups(str);
                    StringBuilder out = new StringBuilder();

                    for (int i = 0; i < phoneSplit.length; i++) {
                        if (phoneSplit[i] == null) {
                            break;
                        }

                        if (i != 0) {
                            out.append(' ');
                        }

                        out.append(phoneSplit[i]);
                    }

                    String result = out.toString();
                    int newSelectionIndex = updateSelectionIndex(result.length(), latestChangeStart, latestInsertionSize);

                    mIgnoreChanges = true;
                    setText(result);

                    if (getEditText() != null) {
                        getEditText().setSelection(newSelectionIndex);
                    }
                    mIgnoreChanges = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIsCardNumberValid = isValidCardNumber(getText().toString());

                if (mCardNumberListener != null) {
                    mCardNumberListener.onCardNumberEntered(mIsCardNumberValid);
                }
            }
        });
    }

    /**
     * Adds one position for each space the insertion crosses. Typing one digit after "1234" gives
     * start 4 and size 1; the space at 4 is crossed, so the cursor goes to 4+1+1=6, the end of
     * "1234 5". A deletion at index 5, just after a space, sets wasDeletion and moves the cursor
     * back to 4.
     */
    private int updateSelectionIndex(int textLength, int latestChangeStart, int latestInsertionSize) {
        int spaceCodesUpdated = 0;
        boolean wasDeletion = false;

        for (Integer space : SPACE_SET_COMMON) {
            if (latestChangeStart <= space && latestChangeStart + latestInsertionSize > space) {
                spaceCodesUpdated++;
            }

            if (latestInsertionSize == 0 && latestChangeStart == space + 1) {
                wasDeletion = true;
            }
        }

        int newSelection = latestChangeStart + latestInsertionSize + spaceCodesUpdated;

        // If we are deleting a character in a newly-formatted string, and the latest change was just after a space,
        // decrement the selection index to keep it directly after the first number AFTER the space.
        if (wasDeletion && newSelection > 0) {
            newSelection -= 1;
        }

        // Limits the cursor to the new text length so that setSelection gets an index within
        // range.
        if (newSelection <= textLength) {
            return newSelection;
        } else {
            return textLength;
        }
    }

    /**
     * Gets the card number. This will only return a number if it is valid.
     *
     * @return The card number or null if it's invalid.
     */
    @Nullable
    public String getCardNumber() {
        // Returns the digits without spaces, or null until the last text change made validity
        // true.
        return (mIsCardNumberValid) ? getText().toString().replace(" ", "") : null;
    }

    public void setCardNumberEnteredListener(CardNumberEnteredListener listener) {
        mCardNumberListener = listener;
    }

    /**
     * Valid means exactly 16 characters once spaces are removed. The digits themselves are not
     * checked.
     */
    private Boolean isValidCardNumber(String input) {
        String formattedInput = input.replace(" ", "");
        return (formattedInput.length() == 16);
    }

    /**
     * Truncates the input to 16 characters. Complete groups fill the slots in order and the
     * remainder goes into the next one. For example, length 8 gives "1234" and then "5678". Empty
     * input gives [""], which formats as "".
     */
    private String[] getCardNumberGroups(String str) {
        if  (str.length() > 16) {
            str = str.substring(0, 16);
        }

        int groupCount = 4;
        int substringStart = 0;

        String[] parts = new String[groupCount];

        // Fill complete groups of four; the remainder goes into the next slot
        int split = 0;
        for (; 4 * (split + 1) < str.length(); split++) {
            int substringEnd = 4 * (split + 1);

            parts[split] = str.substring(substringStart, substringEnd);
            substringStart = substringEnd;
        }

        parts[split] = str.substring(substringStart);

        return parts;
    }
}
