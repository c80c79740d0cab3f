/*
 * Lets the user pick a month and a day with no year in an alert dialog, and hands the choice back
 * to the target fragment. Both NumberPickers report to onValueChange, which keeps the day range
 * valid for the month and refreshes a label built by getDate. Pressing OK builds two strings, the
 * label text for display and an MMddyyyy string with the year fixed at 1900. It puts both in an
 * Intent and calls the target fragment's onActivityResult with request code 2001 and RESULT_OK. If
 * no target fragment is set, the choice is dropped.
 */
package com.evretro.mobile.presentation.fragment.signUp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evretro.mobile.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CustomDateMonthPicker extends DialogFragment implements NumberPicker.OnValueChangeListener {

    private static final String DATE_MONTH_YEAR_FORMATTER = "MMddyyyy";
    private static final String MONTH_FORMATTER = "MMMM";
    /**
     * mMonth and mDate hold the label's two parts; mDate starts at "1" to match the day picker's
     * minimum, and onCreateDialog overwrites mMonth with the first month name from monthsList.
     */
    private String mMonth = "January";
    private String mDate = "1";
    private NumberPicker mDateNumberPicker;
    private TextView mMonthDateTextView;
    /**
     * Month names come from the default locale, so the label is localized while the server string
     * uses only digits formatted with Locale.US.
     */
    private final String[] monthsList = new DateFormatSymbols().getMonths();

    public static final String BIRTHDAY_TO_DISPLAY = "BirthdayToDisplay";
    public static final String BIRTHDAY_TO_SERVER = "BirthdayToServer";

    public static CustomDateMonthPicker getInstance() {
        return new CustomDateMonthPicker();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder alertDialogBuilder;
        View dateTimePickerLayout = View.inflate(getContext(), R.layout.custom_date_month_picker, null);

        NumberPicker monthNumberPicker = dateTimePickerLayout.findViewById(R.id.month_number_picker);
        monthNumberPicker.setMinValue(1);
        monthNumberPicker.setMaxValue(12);
        monthNumberPicker.setOnValueChangedListener(this);

        mDateNumberPicker = dateTimePickerLayout.findViewById(R.id.date_number_picker);
        mDateNumberPicker.setMinValue(1);
        mDateNumberPicker.setMaxValue(31);
        mDateNumberPicker.setOnValueChangedListener(this);

        // Picker value v displays monthsList[v - 1], so value 3 shows the third month name; min
        // and max are set first so the range of 12 values fits inside the array.
        monthNumberPicker.setDisplayedValues(monthsList);
        mMonth = monthsList[0];

        mMonthDateTextView = dateTimePickerLayout.findViewById(R.id.month_date_textview);

        // The fragment and the month picker are captured in finals so the OK lambda can read their
        // values when the button is pressed.
        final CustomDateMonthPicker fragment = this;
        final NumberPicker month = monthNumberPicker;
        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(dateTimePickerLayout);
        alertDialogBuilder.setPositiveButton(
                R.string.ok, (dialog, id) -> {
                    //For Server (MMddyyyy)
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_MONTH_YEAR_FORMATTER,
                            Locale.US);
                    String dateTime;
                    if (month.getValue() == 2 && fragment.mDateNumberPicker.getValue() == 29) {
                        //1900 is not a leap year, so 02/29 is written out directly instead of going through Calendar
                        dateTime = "02291900";
                    } else {
                        // Calendar months are zero-based, so month 3 and day 5 become
                        // cal.set(1900, 2, 5) and format to "03051900"; the time fields left over
                        // from getInstance are not part of the pattern.
                        cal.set(1900, month.getValue() - 1, fragment.mDateNumberPicker.getValue());
                        dateTime = dateFormat.format(cal.getTime());
                    }
                    Intent intent = new Intent();
                    intent.putExtra(BIRTHDAY_TO_DISPLAY, fragment.getDate());
                    intent.putExtra(BIRTHDAY_TO_SERVER, dateTime);
                        if (fragment.getTargetFragment() != null) {
                            // The target's onActivityResult is called directly and not through the
                            // framework, so the target must check request code 2001 to recognize
                            // this result.
                            fragment.getTargetFragment().onActivityResult(2001,
                                    Activity.RESULT_OK, intent);
                        }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                });
        // The label is set once here, so it shows the first month and day 1 before the user moves
        // either picker.
        mMonthDateTextView.setText(getDate());
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EvretroDialogTheme);
        return alertDialogBuilder.create();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker.getId() == R.id.month_number_picker) {
            // Uses the same v - 1 mapping as the displayed values, so the label matches the wheel.
            mMonth = monthsList[newVal - 1];

            //Update number of days according to selected month
            if (newVal == 1 || newVal == 3 || newVal == 5 || newVal == 7 || newVal == 8
                    || newVal == 10 || newVal == 12) {
                mDateNumberPicker.setMaxValue(31);
            } else if (newVal == 2) {
                // February allows 29 because no year is chosen; the OK handler writes 02/29 out
                // separately.
                mDateNumberPicker.setMaxValue(29);
            } else {
                // For example, with day 31 selected, switching to April lowers the max to 30, the
                // picker shows 30, and mDate is then read back from the picker.
                mDateNumberPicker.setMaxValue(30);
            }
            //Lowering the max clamps the day without notifying the listener
            mDate = String.valueOf(mDateNumberPicker.getValue());

        } else if (picker.getId() == R.id.date_number_picker) {
            mDate = String.valueOf(newVal);
        }
        String mOut = getDate();
        mMonthDateTextView.setText(mOut);
    }

    /**
     * Joins the month name and the day with a space, for example "March 5" in an English locale;
     * this same string is shown in the label and sent as BIRTHDAY_TO_DISPLAY.
     */
    private String getDate() {
        String mOut;
        mOut = mMonth + " " + mDate;
        return mOut;
    }
}
