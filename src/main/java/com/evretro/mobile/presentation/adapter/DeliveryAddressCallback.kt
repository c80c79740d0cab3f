/*
 * Tells DiffUtil how two delivery address lists differ, so the list updates only the rows that
 * changed. An item's identity is its addressId, and its contents are the address text joined with
 * its type.
 */
package com.evretro.mobile.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.evretro.mobile.model.location.DeliveryAddress

internal class DeliveryAddressCallback(
        private val oldList: List<DeliveryAddress>,
        private val newList: List<DeliveryAddress>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size
        /**
         * When the ids match, it is the same row even if the text was edited. For example, id 7
         * with a new address gives a change rather than a removal and an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].addressId == newList[newItemPosition].addressId

        // Contents match when both the address and its type are unchanged
        override fun areContentsTheSame(oldCourse: Int, newPosition: Int) =
            oldList[oldCourse].address + oldList[oldCourse].addressType == newList[newPosition].address + newList[newPosition].addressType
    }
