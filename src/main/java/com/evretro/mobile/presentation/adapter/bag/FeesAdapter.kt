/*
 * Shows a bag's fees as rows, each with a label and a formatted price, in a RecyclerView.
 * setFeeList diffs the new list against the held one by id, then swaps the contents and dispatches
 * the changes. setLocation and setInfoClickListener must be called before rows bind or their icons
 * are tapped. Each row formats its price with the location's currency, turning "$" into "C$"
 * outside the US region, and passes icon taps with its fee to the listener.
 */
package com.evretro.mobile.presentation.adapter.bag

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.databinding.LayoutBagFeeFooterBinding
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.Fee
import com.evretro.mobile.presentation.util.PresentationUtil

class FeesAdapter : RecyclerView.Adapter<FeesAdapter.ViewHolder>() {
    private var feeList: ArrayList<Fee> = arrayListOf()
    private var location: EvretroLocation? = null
    private lateinit var binding: LayoutBagFeeFooterBinding
    private lateinit var actionListener: BagAdapter.ActionListener

    fun setFeeList(fees: List<Fee>) {
        // The diff is computed against the old contents before they are cleared, so
        // dispatchUpdatesTo updates only the rows that changed; an empty list removes every row.
        DiffUtil.calculateDiff(FeeDiffCallback(this.feeList, fees)).apply {
            this@FeesAdapter.feeList.clear()
            this@FeesAdapter.feeList.addAll(fees)
            dispatchUpdatesTo(this@FeesAdapter)
        }
    }

    fun setLocation(evretroLocation: EvretroLocation) {
        location = evretroLocation
    }

    fun setInfoClickListener(actionListener: BagAdapter.ActionListener) {
        this.actionListener = actionListener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        binding = LayoutBagFeeFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = feeList[position]

        holder.bind(item)
    }

    override fun getItemCount(): Int = feeList.size

    inner class ViewHolder(private val binding: LayoutBagFeeFooterBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Fee) {

            binding.apply {
                // A fee named "Delivery" shows as "Delivery:".
                bagFooterTaxTitle.text = getDescriptionLabel(item.name)
                bagFooterTaxText.text = getPriceByCountry(item.price)

                bagFooterTaxAndFeesInfoIv.setOnClickListener {
                    actionListener.onFeeInfoIconClick(item)
                }
            }
        }

        private fun getDescriptionLabel(name: String): String = "$name:"

        private fun getPriceByCountry(price: Float): String =
            location?.let {
                return@let PresentationUtil.toLocaleCurrency(it).format(price).let {formatted ->
                    if (!LocaleUtil.isUSRegion()) {
                        // Outside the US region every "$" in the formatted text becomes "C$", so
                        // "$1.50" shows as "C$1.50".
                        return@let formatted.replace("$", ("C$"))
                    } else {
                        return@let formatted
                    }
                }
            } ?: ""

    }

    private class FeeDiffCallback(private val oldFeeList: List<Fee>, private val newFeeList: List<Fee>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldFeeList.size

        override fun getNewListSize(): Int = newFeeList.size

        /**
         * A matching id marks the same row, so a changed name or price rebinds that row in place
         * rather than treating it as a removal and insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldFeeList[oldItemPosition].id == newFeeList[newItemPosition].id

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
            oldFeeList[oldPosition].id == newFeeList[newPosition].id          &&
            oldFeeList[oldPosition].name == newFeeList[newPosition].name      &&
            oldFeeList[oldPosition].price == newFeeList[newPosition].price
    }
}
