/*
 * Shows selectable dollar amounts for adding funds, with one selected row and greyed-out rows that
 * the caller rejects. The caller fills fundsList with setInitialList, which also submits that same
 * instance, or appends steps of five with updateCurrentList. Each bind checks shouldDisableItem
 * and selectedPosition to pick colours. A click on an enabled, unselected row moves the selection,
 * rebinds the old and new rows, and reports the amount through onItemClick.
 */
package com.evretro.mobile.features.aci.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.databinding.ItemAddFundsBinding

class ACIMobilePaymentAddFundsAdapter(
    private val onItemClick: (item: String) -> Unit,
    private val shouldDisableItem: (item: String) -> Boolean
) : ListAdapter<String, ACIMobilePaymentAddFundsAdapter.ACIMobilePaymentAddFundsViewHolder>(TaskDiffCallBack()) {

    companion object {
        /**
         * -1 means no row is selected.
         */
        private const val INITIAL_SELECTED_POSITION = -1
        private const val STEP_NUMBER = 5
    }

    /**
     * This is an adapter index, not a value, so it refers to whatever item sits at that position.
     */
    private var selectedPosition = INITIAL_SELECTED_POSITION
    private val fundsList = arrayListOf<String>()

    /**
     * Both rows are rebound, so the old one loses its highlight and the new one gains it. When
     * nothing was selected before, the old row is skipped.
     */
    fun setSelectedPosition(position: Int) {
        val oldSelectedPosition = selectedPosition
        selectedPosition = position
        // deselect the previously selected item
        if (oldSelectedPosition != INITIAL_SELECTED_POSITION)
            notifyItemChanged(oldSelectedPosition)
        // select the new position
        notifyItemChanged(selectedPosition)
    }

    fun setInitialList(list: List<String>) {
        fundsList.clear()
        fundsList.addAll(list)
        submitList(fundsList)
    }

    /**
     * The size is read before clearing, so a list of six amounts removes rows 0 to 5.
     */
    fun refreshCurrentList() {
        val size = fundsList.size
        fundsList.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * Adds multiples of STEP_NUMBER up to and including maxBalance. A maxBalance of 23 adds "$5",
     * "$10", "$15" and "$20", and anything below 5 adds nothing.
     */
    fun updateCurrentList(maxBalance: Int) {
        val start = fundsList.size
        for (i in STEP_NUMBER..maxBalance step STEP_NUMBER) {
            // The first $ is literal and the second starts the template, so 10 becomes "$10".
            fundsList.add("$$i")
        }
        notifyItemRangeInserted(start, fundsList.size - start)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ACIMobilePaymentAddFundsViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        val binding: ItemAddFundsBinding = ItemAddFundsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ACIMobilePaymentAddFundsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ACIMobilePaymentAddFundsViewHolder, position: Int) {
        getItem(position).apply {
            holder.bindData(this)
        }
    }

    /**
     * The class is inner so it can read selectedPosition and call setSelectedPosition and the
     * constructor callbacks.
     */
    inner class ACIMobilePaymentAddFundsViewHolder(private val binding: ItemAddFundsBinding) : RecyclerView.ViewHolder(binding.root) {

        private val context: Context = binding.root.context

        fun bindData(item: String) {
            binding.addFundsValueTextView.text = item

            handleSelectedItemUIState(item)

            // The listener captures this bind's item and is replaced on every rebind.
            binding.root.setOnClickListener {
                handleSelectedItem(item)
            }
        }

        private fun handleSelectedItemUIState(item: String) {
            // A disabled row looks the same whether or not it is selected, and isEnabled false
            // keeps its click listener from firing.
            if (shouldDisableItem(item)) {
                binding.root.isEnabled = false
                setBackgroundAndTextColor(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.nutrition_disable_tab_color))
            } else {
                binding.root.isEnabled = true
                if (isSelected()) {
                    setBackgroundAndTextColor(ContextCompat.getColor(context, R.color.evretro_light_gray), ContextCompat.getColor(context, R.color.white))
                } else {
                    setBackgroundAndTextColor(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.evretro_dark_gray))
                }
            }
        }

        private fun setBackgroundAndTextColor(backgroundColor: Int, textColor: Int) {
            binding.root.setBackgroundColor(backgroundColor)
            binding.addFundsValueTextView.setTextColor(textColor)
        }

        private fun handleSelectedItem(item: String) {
            // Tapping the row that is already selected does nothing, so onItemClick fires only
            // when the selection changes.
            if (isSelected()) return
            setSelectedPosition(this.layoutPosition)
            onItemClick(item)
        }

        private fun isSelected(): Boolean {
            // Uses layoutPosition, the index the row was last laid out at, and not the item's
            // value.
            return selectedPosition == this.layoutPosition
        }
    }

    private class TaskDiffCallBack : DiffUtil.ItemCallback<String>() {
        /**
         * Identity uses exact equality, while contents compare without case. For amounts such as
         * "$10" both give the same answer.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean =
                oldItem == newItem

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean =
                oldItem.equals(newItem, true)
    }
}
