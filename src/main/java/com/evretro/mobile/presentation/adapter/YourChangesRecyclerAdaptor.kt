/*
 * The "your changes" list of the item detail screen: one row per ItemChangesList, each change shown
 * with its name, its extra cost and, where it may be taken back, a remove mark. Tapping the mark
 * finds the change's modifier row (basics first, then extras, by component id) and hands it to the
 * listener's handleUndoRemoval, which puts the modifier back as it was.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.presentation.handlers.ItemChangesList
import com.evretro.mobile.presentation.util.ModifierGroupItem

class YourChangesRecyclerAdaptor(
    private val context: Context,
    private val itemChangesLists: List<ItemChangesList>,
    private val listener: IYourChangesRecyclerAdapterInterface,
    private val basicsGroups: List<ModifierGroupItem>?,
    private val extraGroups: List<ModifierGroupItem>?
) : RecyclerView.Adapter<YourChangesRecyclerAdaptor.RowViewHolder>() {

    interface IYourChangesRecyclerAdapterInterface {
        fun handleUndoRemoval(itemGroup: ModifierGroupItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RowViewHolder(row)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        row.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in itemChangesLists[position].items) {
            val chip = inflater.inflate(R.layout.list_item_your_change, row, false)
            val name = chip.findViewById<TextView>(R.id.your_change_name)
            name.text = item.name
            name.visibility = if (item.isSwappable) View.GONE else View.VISIBLE
            chip.findViewById<TextView>(R.id.your_change_cost).text = item.cost
            val remove = chip.findViewById<ImageView>(R.id.your_change_remove)
            remove.visibility = if (item.cancelVisibility) View.VISIBLE else View.GONE
            remove.setOnClickListener {
                findGroupItem(item.id)?.let { listener.handleUndoRemoval(it) }
            }
            row.addView(chip)
        }
    }

    private fun findGroupItem(componentId: Int): ModifierGroupItem? =
        basicsGroups?.firstOrNull { it.modifier?.componentId == componentId.toString() }
            ?: extraGroups?.firstOrNull { it.modifier?.componentId == componentId.toString() }

    override fun getItemCount(): Int = itemChangesLists.size

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
