/*
 * Lists the sizes of a combo's config: each row shows the size name and its price (the combo price
 * plus the size's increment, in the location's currency; from the single item page only the
 * increment is shown, as the extra over the item). Tapping a row marks it chosen and hands the size
 * and its position to the listener, after a short press animation when performAnimation is set.
 * The size the coordinator's combo bag item already holds starts marked.
 */
package com.evretro.mobile.presentation.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.ComboConfig
import com.evretro.mobile.presentation.model.menu.ComboSize
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil
import com.evretro.mobile.presentation.util.PresentationUtil

class SizeSelectionRecyclerAdapter @JvmOverloads constructor(
    comboConfig: ComboConfig?,
    private val location: EvretroLocation?,
    private val listener: SizeSelectionItemClickListener?,
    private val cameFromSpp: Boolean,
    private val selectionPrice: Float,
    private val performAnimation: Boolean,
    comboCoordinatorUtil: ComboCoordinatorUtil?,
    private val isComboView: Boolean = true
) : RecyclerView.Adapter<SizeSelectionRecyclerAdapter.SizeViewHolder>() {

    fun interface SizeSelectionItemClickListener {
        fun onSizeClick(item: ComboSize?, position: Int)
    }

    private val sizes: List<ComboSize> = comboConfig?.comboSizes?.filterNotNull() ?: emptyList()
    private var selectedPosition: Int =
        comboCoordinatorUtil?.comboBagItem?.comboUpsellSize?.let { name -> sizes.indexOfFirst { it.isOfSize(name) } } ?: -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder =
        SizeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_combo_size, parent, false))

    override fun onBindViewHolder(holder: SizeViewHolder, position: Int) {
        val size = sizes[position]
        val increment = size.priceIncrement ?: 0.0
        val price = if (cameFromSpp) increment else selectionPrice + increment
        val format = if (location != null) PresentationUtil.toLocaleCurrency(location) else java.text.NumberFormat.getCurrencyInstance()
        holder.name.text = size.sizeName
        holder.price.text = if (cameFromSpp) "+" + format.format(price) else format.format(price)
        val gravity = if (isComboView) Gravity.CENTER_HORIZONTAL else Gravity.START
        holder.name.gravity = gravity
        holder.price.gravity = gravity
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener { view ->
            val clicked = holder.bindingAdapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = clicked
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(clicked)
            if (performAnimation) {
                view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction {
                    view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction {
                        listener?.onSizeClick(sizes[clicked], clicked)
                    }.start()
                }.start()
            } else {
                listener?.onSizeClick(sizes[clicked], clicked)
            }
        }
    }

    override fun getItemCount(): Int = sizes.size

    class SizeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.combo_size_name)
        val price: TextView = view.findViewById(R.id.combo_size_price)
    }
}
