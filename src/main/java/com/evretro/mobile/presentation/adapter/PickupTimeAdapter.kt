/*
 * Shows pickup times as RecyclerView rows in one of two modes, chosen by fromOthers. The quick
 * mode caps the list at five times and can add an ASAP row and an "Other" row. The full mode lists
 * every time, with an optional leading ASAP row and check marks. The adapter owns the Date list
 * and the selection indexes, and on every bind it passes them with the mode into
 * PickUpViewHolder.bindContent. There, each row position is mapped back to a list index by
 * shifting past the ASAP row. Taps go out through IPickUpTimeClickInterface with the chosen Date
 * and position. Set fromOthers and the ASAP flag before rows are created, since both the row count
 * and the inflated layout read them.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.util.PresentationUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class PickupTimeAdapter(
    var pickupTimes: ArrayList<Date>,
    private val iPickUpTimeClickInterface: IPickUpTimeClickInterface,
) : RecyclerView.Adapter<PickupTimeAdapter.PickUpViewHolder>() {

    /**
     * Position of the highlighted row, or -1 when none is highlighted; change it through
     * notifyItemChange so that both the old row and the new row are redrawn.
     */
    var selectedItemIndex = -1
    /**
     * Position in the full list whose time the quick list's "Other" row displays once a later time
     * has been chosen.
     */
    var selectedItemIndexOthers = -1
    /**
     * Whether row 0 is an ASAP row. Each holder copies this flag when it is created, and
     * setASAPAvailable triggers no refresh, so holders made earlier keep the old value until they
     * are rebuilt.
     */
    var isAsapAvailable = false
    /**
     * Switches to the full-list layout and binding instead of the quick list; getItemCount and
     * onCreateViewHolder both read it.
     */
    var fromOthers = false

    /**
     * Full mode has one row per time, plus one for ASAP. Quick mode caps the times at five, adds
     * ASAP, and adds an "Other" row only when more than five times exist. For example, 8 times
     * with ASAP give 5 + 1 + 1 = 7 rows, 3 times without ASAP give 3, and an empty list without
     * ASAP gives 0.
     */
    override fun getItemCount(): Int {
        if (fromOthers) {
            val count = pickupTimes.size
            var asapVar = 0
            if (isAsapAvailable) {
                asapVar = 1
            }
            return count + asapVar
        }
        var pickupTimesSize = pickupTimes.size
        var asapVar = 0
        if (pickupTimesSize > 0 || isAsapAvailable) {
            pickupTimesSize = if (pickupTimes.size > 5) 5 else pickupTimes.size
            var plusValue = pickupTimesSize
            if (isAsapAvailable) {
                plusValue += 1
            }
            var andPlusValue = plusValue
            if (pickupTimes.size > 5) {
                andPlusValue = plusValue + 1
            }
            return andPlusValue
        }
        return pickupTimesSize
    }

    /**
     * Swaps in the caller's list instance and redraws every row; the selection indexes are left
     * unchanged.
     */
    fun updatePickUpTimeList(pickupTimes: ArrayList<Date>) {
        this.pickupTimes = pickupTimes
        notifyDataSetChanged()
    }

    /**
     * Returns the same list instance the adapter binds, so changes made to it show up after the
     * next notify.
     */
    fun getPickUpTimeList(): ArrayList<Date> {
        return pickupTimes
    }

    fun setASAPAvailable(isAsapAvailable: Boolean) {
        this.isAsapAvailable = isAsapAvailable
    }

    fun getASAPAvailable(): Boolean {
        return isAsapAvailable
    }

    /**
     * Both row layouts carry the pickuptimevalue id, which the holder casts without a null check.
     * The holder also captures isAsapAvailable at this moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickUpViewHolder {
        val view: View = if (fromOthers) {
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_pickup_field_row_others,
                parent,
                false
            )
        } else {
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_pickup_field_row,
                parent,
                false
            )
        }
        return PickUpViewHolder(
            view,
            isAsapAvailable
        )
    }


    /**
     * Redraws the previously selected row first, then records and redraws the new one, so only the
     * highlight moves and no full refresh is needed.
     */
    fun notifyItemChange(itemIndex: Int) {
        notifyItemChanged(selectedItemIndex)
        selectedItemIndex = itemIndex
        notifyItemChanged(itemIndex)
    }

    /**
     * Stores the holder in the view tag and passes the whole list plus both selection indexes,
     * because the holder derives its label, highlight and tap value from the position alone.
     */
    override fun onBindViewHolder(holder: PickUpViewHolder, position: Int) {
        holder.itemView.tag = holder
        holder.bindContent(
            pickupTimes,
            iPickUpTimeClickInterface,
            position == selectedItemIndex,
            position,
            fromOthers,
            selectedItemIndex,
            selectedItemIndexOthers
        )
    }

    /**
     * Binds one row. Its ASAP flag is fixed at creation and decides whether positions shift by one
     * to skip the ASAP row when mapped to list indexes.
     */
    class PickUpViewHolder(itemView: View, val isAsapAvailable: Boolean) :
        RecyclerView.ViewHolder(itemView) {
        private var textView = itemView.findViewById(R.id.pickuptimevalue) as TextView

        /**
         * These lookups are nullable: a layout without these views leaves them null, and the ?.
         * calls below then skip them.
         */
        private var asaptext: TextView? = itemView.findViewById(com.evretro.nutritiontool.R.id.asap_text)
        private var checkBoxImage: ImageView? = itemView.findViewById(R.id.check_box_image)
        private var dividerView: View? = itemView.findViewById(R.id.divider_view)

        private var mContext: Context? = null

        init {
            if (mContext == null) {
                mContext = itemView.context
            }
        }

        fun bindContent(
            date: ArrayList<Date>,
            iPickUpTimeClickInterface: IPickUpTimeClickInterface?,
            isSelected: Boolean,
            position: Int,
            fromOthers: Boolean,
            selectedItemIndex: Int,
            selectedItemIndexOthers: Int
        ) {
            // True when the selected time lies beyond the quick list, so the "Other" row shows it
            var isShowTime =
                if (selectedItemIndex >= BagActivity.MAXITEMINCARRYOUTLIST - (if (isAsapAvailable) 0 else 1) && position >= BagActivity.MAXITEMINCARRYOUTLIST - (if (isAsapAvailable) 0 else 1)) {
                    true
                } else {
                    false
                }

            // Full mode: row 0 with ASAP shows the bold ASAP label and hides the divider, and
            // every other row shows a formatted time.
            if (fromOthers) {
                if (position == 0 && isAsapAvailable) {
                    asaptext?.visibility = View.VISIBLE
                    textView.text = itemView.context.getString(R.string.asap)
                    textView.typeface = PresentationUtil.getIntroBold(itemView.context)
                    dividerView?.visibility = View.GONE
                } else {
                    dividerView?.visibility = View.VISIBLE
                    asaptext?.visibility = View.GONE
                    textView.typeface = PresentationUtil.getIntroRegular(itemView.context)
                    // The index reduces to position - 1 with ASAP and to position without it; for
                    // example, position 3 reads index 2 with ASAP and index 3 without. The pattern
                    // h:mm a turns 15:05 into 3:05 PM, which is then uppercased in the app's
                    // default locale.
                    textView.text = SimpleDateFormat(
                        timeFormatAdapter, Locale.getDefault()
                    ).format(date[if (isAsapAvailable) position - 1 else position - 1 + 1])
                        .uppercase(LocaleUtil.getDefaultLocale())

                }
            } else {
                // Quick mode: with ASAP the target position is 0. Without ASAP it is -1, which no
                // position matches, so no row gets the ASAP label.
                if (position == 0 - if (isAsapAvailable) 0 else 1) {
                    textView.text = itemView.context.getString(R.string.asap)
                } else if (position == BagActivity.MAXITEMINCARRYOUTLIST - if (isAsapAvailable) 0 else 1) {
                    // The "Other" row sits at MAXITEMINCARRYOUTLIST, or one position earlier
                    // without ASAP. Only while isShowTime holds, it appends " - " and the time at
                    // selectedItemIndexOthers, shifted the same way. The replace then rewrites any
                    // "A. M." left after uppercasing as "AM".
                    textView.text = (itemView.context.getString(
                        R.string.other
                    )
                            + (
                            if (isShowTime) {
                                " - " + SimpleDateFormat(
                                    timeFormatAdapter,
                                    Locale.getDefault()
                                ).format(date[if (isAsapAvailable) selectedItemIndexOthers - 1 else selectedItemIndexOthers - 1 + 1]).uppercase(
                                    LocaleUtil.getDefaultLocale()
                                )
                            } else {
                                ""
                            }
                            )).replace("A. M.", "AM")
                } else {
                    // Any failure here, such as an index past the end of the list, is logged and
                    // leaves the row's previous text in place.
                    try {
                        textView.text = SimpleDateFormat(
                            timeFormatAdapter, Locale.getDefault()
                        ).format(date[if (isAsapAvailable) position - 1 else position - 1 + 1])
                            .uppercase(LocaleUtil.getDefaultLocale())
                            .replace("A. M.", "AM")
                    } catch (e: Exception) {
                        EvretroLog.Log(e.localizedMessage)
                    }
                }
            }

            // Quick mode gives white text on the blue shape to the selected row, and also to the
            // "Other" row and later rows while isShowTime holds. All other rows get black text on
            // the plain shape.
            if (!fromOthers) {
                if (isSelected || isShowTime) {
                    textView.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )
                    textView.background = ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.pickup_elipsize_shape_blue
                    )
                } else {
                    textView.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.evretro_black_text
                        )
                    )
                    textView.background = ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.pickup_elipsize_shape
                    )
                }
            } else {
                // Full mode: a tap anywhere on the row reports the Date at position - 1 when ASAP
                // is present. Row 0 reports index 0 whether or not it is the ASAP row, or the
                // current time when the list is empty.
                itemView.setOnClickListener {
                    iPickUpTimeClickInterface?.onPickupTimeClick(
                        date.getOrElse(position - if (isAsapAvailable && position != 0) 1 else 0) { Date() }, position, false
                    )
                }
                // The check image is marked only on the row at selectedItemIndex.
                if (isSelected) {
                    checkBoxImage?.setImageResource(R.drawable.blue_tick)
                } else {
                    checkBoxImage?.setImageResource(R.drawable.circle_non_selected)
                }
            }

            // Set in both modes, this picks the Date from the position. In quick mode the "Other"
            // row reports two back, row 0 reports index 0, and other rows report position - 1 with ASAP or
            // position without it. An empty list reports the current time. The third argument is
            // always false here.
            textView.setSafeOnClickListener {
                iPickUpTimeClickInterface?.onPickupTimeClick(
                    when {
                        !fromOthers && position == BagActivity.MAXITEMINCARRYOUTLIST - if (isAsapAvailable) 0 else 1 ->
                            date[position - 2]

                        position == 0 && date.size > 0 -> {
                            date[position]
                        }

                        date.size > 0 -> {
                            date[if (isAsapAvailable) position - 1 else position]
                        }

                        else -> {
                            Date()
                        }
                    },
                    position,
                    false
                )
            }
        }
    }

    /**
     * Callback for a chosen time; dismissFunction defaults to null, and this adapter never passes
     * it.
     */
    interface IPickUpTimeClickInterface {
        fun onPickupTimeClick(
            time: Date?,
            position: Int,
            fromOthers: Boolean,
            dismissFunction: (() -> Unit)? = null
        )
    }

    companion object {
        /**
         * Pattern used for every row time: the hour without a leading zero, two-digit minutes and
         * the AM/PM marker, for example 9:30 AM.
         */
        const val timeFormatAdapter = "h:mm a"
    }
}
