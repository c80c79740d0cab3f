/*
 * A data-binding adapter that fills a TextView with a store's weekly hours. Each day gets one
 * line: the day name, a tab, then that day's hours. Today's line is set in semibold, and every tab
 * lines up on a single stop.
 */
@file:JvmName("NearbyFavItemRecyclerViewAdapterKt")

package com.evretro.mobile.presentation.fragment

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TabStopSpan
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.evretro.mobile.R
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.SerializableTypefaceSpan
import java.util.Calendar

@BindingAdapter("bind:locationTimings")
fun locationTimings(view: TextView, evretroLocation: EvretroLocation) {
    val builder = SpannableStringBuilder()
    val weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    // i uses Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday, so it can be
    // compared with today's value. Any i above 7 gets an empty day name.
    for (i in 1..evretroLocation.daysOfWeek.size) {
        //To highlight current day
        val start = builder.length
        builder.append(
            when (i) {
                1 -> view.context.getString(R.string.day_of_week_sunday)
                2 -> view.context.getString(R.string.day_of_week_monday)
                3 -> view.context.getString(R.string.day_of_week_tuesday)
                4 -> view.context.getString(R.string.day_of_week_wednesday)
                5 -> view.context.getString(R.string.day_of_week_thursday)
                6 -> view.context.getString(R.string.day_of_week_friday)
                7 -> view.context.getString(R.string.day_of_week_saturday)
                else -> {
                    ""
                }
            }
        )
        builder.append("\t")
        // Missing hours become an empty string.
        builder.append(evretroLocation.getHoursForDay(i, true)?.let {
            evretroLocation.getHoursForDay(i, true)
        } ?: "")
        // end is taken before the newline, so the bold span covers only that day's text. For
        // example, on a Wednesday weekDay is 4, and the fourth line is bolded.
        val end = builder.length
        if (i == weekDay) {
            builder.setSpan(
                SerializableTypefaceSpan(PresentationUtil.getIntroSemiBold(view.context)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (i < evretroLocation.daysOfWeek.size) {
            builder.append("\n")
        }
    }
    // One tab stop at 350 pixels across the whole text puts all the hours in a single column.
    builder.setSpan(
        TabStopSpan.Standard(350), 0, builder.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    view.setText(builder, TextView.BufferType.SPANNABLE)
}
