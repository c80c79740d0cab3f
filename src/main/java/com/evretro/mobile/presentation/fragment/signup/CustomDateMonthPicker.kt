/*
 * Shows a dialog for picking a birthday as a month and a day, with no year. onCreateDialog builds
 * the AlertDialog and registers this class as the value listener of both NumberPickers.
 * onValueChange keeps the day range matched to the chosen month and refreshes the label. On OK,
 * the choice is formatted against a fixed leap year and sent to the listener when a remote config
 * flag is on and a listener is given, otherwise to the target fragment's onActivityResult.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.presentation.fragment.EvretroDialogFragment
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 1904 is a leap year, so February 29 formats as a real date; the year part of the server string
 * is always 1904.
 */
const val DEFAULT_LEAP_YEAR = 1904

/**
 * The listener defaults to null, and getInstance builds without one, so in that case OK delivers
 * to the target fragment.
 */
class CustomDateMonthPicker(
    private val listener: OnDateSetListener? = null
) : EvretroDialogFragment(), NumberPicker.OnValueChangeListener
{

    private lateinit var monthDateTextView: TextView
    private var MONTH = "January"
    private lateinit var dateNumberPicker: NumberPicker
    // Month names in the default locale; a picker value v maps to index v - 1.
    private val MONTH_LIST = DateFormatSymbols().months
    private var DATE_LOCAL = "1"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @SuppressLint("InflateParams")
        val monthDateYearView = View.inflate(context, R.layout.custom_date_month_picker, null)
        val monthNumberPicker = monthDateYearView.findViewById<NumberPicker>(R.id.month_number_picker)
        monthDateTextView = monthDateYearView.findViewById(R.id.month_date_textview)
        monthNumberPicker.minValue = 1
        monthNumberPicker.maxValue = 12
        monthNumberPicker.setOnValueChangedListener(this@CustomDateMonthPicker)
        dateNumberPicker = monthDateYearView.findViewById(R.id.date_number_picker)
        dateNumberPicker.minValue = 1
        // The day range starts at 1..31 because January is the first month shown.
        dateNumberPicker.maxValue = 31
        dateNumberPicker.setOnValueChangedListener(this@CustomDateMonthPicker)
        // The displayed names replace the numbers 1..12 in the month wheel; the underlying value
        // stays numeric.
        monthNumberPicker.displayedValues = MONTH_LIST
        MONTH = MONTH_LIST[0]
        val dialogBuilder = AlertDialog.Builder(requireActivity())
        dialogBuilder.setView(monthDateYearView)
        dialogBuilder.setPositiveButton(R.string.ok){ _, which ->
            val cal: Calendar = Calendar.getInstance()
            val yearFormat: DateFormat = SimpleDateFormat(DATE_MONTH_YEAR_FORMATTER, Locale.US)
            cal[Calendar.YEAR] = DEFAULT_LEAP_YEAR
            // Calendar.MONTH is zero-based, so picker value 2 becomes 1 (February); for February
            // 29 the formatter gives "02291904".
            cal[Calendar.MONTH] = monthNumberPicker.value - 1
            cal[Calendar.DAY_OF_MONTH] = dateNumberPicker.value
            val birthdayToServer = yearFormat.format(cal.time)
            if (RemoteConfigValues.birthdayFlowFlag && listener != null) {
                listener?.onDateSet(getDate(), birthdayToServer)
            } else {
                val intent = Intent()
                intent.putExtra(BIRTHDAY_TO_DISPLAY, getDate())
                intent.putExtra(BIRTHDAY_TO_SERVER, birthdayToServer)
                // The result goes straight to the target fragment with request code 2001 and
                // RESULT_OK, so that fragment must check for that code.
                targetFragment?.onActivityResult(SignUpBirthdayFragment.DATE_PICKER_REQUEST_CODE, Activity.RESULT_OK, intent)
            }
        }
        // Cancel only dismisses the dialog; no result is delivered.
        dialogBuilder.setNegativeButton(R.string.cancel){dialog, which ->  }

        // The label starts from the defaults, for example "January 1" in an English locale.
        monthDateTextView.text = getDate()
        setStyle(STYLE_NO_TITLE, R.style.EvretroDialogTheme)
        return dialogBuilder.create()
    }

    override fun onValueChange(numberPicker: NumberPicker, oldVal: Int, newVal: Int) {
        if (numberPicker.id == R.id.month_number_picker) {
            MONTH = MONTH_LIST[newVal - 1]
            // February always allows 29 days because the year is fixed to a leap year. Going from
            // March 31 to February leaves the day at 29.
            dateNumberPicker.maxValue = if (newVal == 2) {
                29
            } else if (newVal == 1 || newVal == 3 || newVal == 5 || newVal == 10 || newVal == 12 || newVal == 7 || newVal == 8) {
                31
            } else {
                30
            }
            // Lowering the maximum clamps the day silently, without a value change callback
            DATE_LOCAL = dateNumberPicker.value.toString()
        } else if (numberPicker.id == R.id.date_number_picker) {
            DATE_LOCAL = newVal.toString()
        }
        monthDateTextView.text = getDate()
    }

    // Joins the month name and day number with a space, such as "March 15"; this same text is the
    // display value sent on OK.
    private fun getDate(): String {
        return "$MONTH $DATE_LOCAL"
    }

    interface OnDateSetListener {
        fun onDateSet(birthdayToDisplay: String, birthdayToServer: String)
    }

    companion object {
        private const val DATE_MONTH_YEAR_FORMATTER = "MMddyyyy"
        const val BIRTHDAY_TO_DISPLAY = "BirthdayToDisplay"
        const val BIRTHDAY_TO_SERVER = "BirthdayToServer"
        const val DIALOG_BOX = "Dialog"
        fun getInstance(): CustomDateMonthPicker {
            return CustomDateMonthPicker()
        }
    }
}
