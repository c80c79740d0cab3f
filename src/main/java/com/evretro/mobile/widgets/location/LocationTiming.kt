/*
 * Renders a location's weekly opening hours as one multi-line spannable text, with one line per
 * day made of the day name, a tab, then the hours. Today's line is set in the semi-bold typeface,
 * and a single tab stop across the text lines up the hours column. setVisibility toggles only the
 * inner container, leaving this view's own visibility alone.
 */
package com.evretro.mobile.widgets.location

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TabStopSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evretro.mobile.R
import com.evretro.mobile.databinding.LocationTimingBinding
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.SerializableTypefaceSpan
import java.util.Calendar

class LocationTiming @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = LocationTimingBinding.inflate(LayoutInflater.from(context), this, true)

    fun setLocationTimingValue(location: EvretroLocation) {
        val locationTimings = getLocationTimings(location)
        binding.textViewLocationOpenWeekdays.setText(locationTimings, TextView.BufferType.SPANNABLE)
    }

    private fun getLocationTimings(location: EvretroLocation): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val calendar = Calendar.getInstance()
        val today = calendar[Calendar.DAY_OF_WEEK]
        // The loop index doubles as the Calendar day constant, SUNDAY being 1 through SATURDAY 7,
        // so days are listed Sunday first; an index past 7 gets an empty day name.
        for (i in 1..location.daysOfWeek.size) {
            val boldStart = builder.length
            val dayOfWeek: String = when (i) {
                Calendar.SUNDAY -> context.getString(R.string.day_of_week_sunday)
                Calendar.MONDAY -> context.getString(R.string.day_of_week_monday)
                Calendar.TUESDAY -> context.getString(R.string.day_of_week_tuesday)
                Calendar.WEDNESDAY -> context.getString(R.string.day_of_week_wednesday)
                Calendar.THURSDAY -> context.getString(R.string.day_of_week_thursday)
                Calendar.FRIDAY -> context.getString(R.string.day_of_week_friday)
                Calendar.SATURDAY -> context.getString(R.string.day_of_week_saturday)
                else -> ""
            }

            builder.append(dayOfWeek)
            builder.append("\t")
            // Days with null or empty hours still get a line holding just the day name and the
            // tab.
            builder.append(if (location.getHoursForDay(i, true).isNullOrEmpty()) "" else location.getHoursForDay(i, true))
            // Today comes from the device calendar; if DAY_OF_WEEK is 3, the Tuesday line from its
            // day name through its hours is bolded, while the newline appended afterwards stays
            // outside the span.
            if (i == today) {
                builder.setSpan(
                    SerializableTypefaceSpan(
                        PresentationUtil.getIntroSemiBold(
                            context
                        )
                    ),
                    boldStart,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Newlines go only between lines, so the text ends without a trailing empty line.
            if (i < location.daysOfWeek.size) {
                builder.append("\n")
            }
        }

        // Tab stop over the whole text aligns the hours column on every line
        builder.setSpan(
            TabStopSpan.Standard(TAB_STOP_SPAN),
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    fun setVisibility(isVisible: Boolean) {
        binding.linearLayoutContainer.setVisibleIf(isVisible)
    }

    companion object {
        /**
         * Tab stop offset for TabStopSpan.Standard, measured in pixels, so the hours column starts
         * at the same horizontal position on every line.
         */
        private const val TAB_STOP_SPAN: Int = 350
    }
}
