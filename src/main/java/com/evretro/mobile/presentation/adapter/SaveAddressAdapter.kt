/*
 * Lists saved delivery addresses, each row showing the address with an icon and a label chosen by
 * its addressType. setData swaps in a new list and lets DiffUtil send only the changes to the
 * view. A row click passes the row's position and address to the listener given at construction.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.util.OnClickListenerAdapterIndex

class SaveAddressAdapter(val context: Context?, val onClickListener: OnClickListenerAdapterIndex<DeliveryAddress>) : RecyclerView.Adapter<SaveAddressAdapter.ViewHolder>() {

    private val addressList: ArrayList<DeliveryAddress>

    init {
        this.addressList = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.save_address_adapter_row, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {

        val savedAddress = addressList[pos]

        holder.nameText.text = savedAddress.address

        // Only RECENT, HOME, WORK and OTHER change the row; any other value leaves the views as
        // inflated or recycled. RECENT gets a half-transparent icon and no label text. The others
        // get a full-opacity icon and an 8 dp left pad on the address, or 0 when context is null.
        when (savedAddress.addressType) {
            "RECENT" -> {
                holder.boldText.text = ""
                holder.btnIcon.setImageResource(R.drawable.ic_eta_delivery_address)
                holder.btnIcon.alpha = .5f
                holder.nameText.setPadding(0, 0, 0, 0)
            }
            "HOME" -> {
                holder.boldText.text = context?.getString(R.string.nav_menu_home)
                holder.btnIcon.setImageResource(R.drawable.ic_delivery_house_icon)
                holder.btnIcon.alpha = 1.0f
                holder.nameText.setPadding(context?.resources?.getDimension(R.dimen.dimen_8_dp)?.toInt() ?: 0, 0, 0, 0)
            }
            "WORK" -> {
                holder.boldText.text = context?.getString(R.string.work)
                holder.btnIcon.setImageResource(R.drawable.ic_work_icon)
                holder.btnIcon.alpha = 1.0f
                holder.nameText.setPadding(context?.resources?.getDimension(R.dimen.dimen_8_dp)?.toInt() ?: 0, 0, 0, 0)
            }
            "OTHER" -> {
                holder.boldText.text = context?.getString(R.string.other)
                holder.btnIcon.setImageResource(R.drawable.ic_address_other)
                holder.btnIcon.alpha = 1.0f
                holder.nameText.setPadding(context?.resources?.getDimension(R.dimen.dimen_8_dp)?.toInt() ?: 0, 0, 0, 0)
            }
        }

        holder.itemView.setOnClickListener {
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) onClickListener.onItemSelect(current, savedAddress)
        }
    }

    fun setData(newAddressList: ArrayList<DeliveryAddress>) {
        // The diff is worked out against the old contents before the list is cleared, and
        // dispatched only after the new items are in. This keeps the change notices in line with
        // what getItemCount and onBindViewHolder then report. The same list object is kept and
        // never replaced.
        val diffResult = DiffUtil.calculateDiff(DeliveryAddressCallback(this.addressList, newAddressList))
        this.addressList.clear()
        this.addressList.addAll(newAddressList)
        diffResult.dispatchUpdatesTo(this)
    }


    /**
     * True when at least one address is held; for example, false right after setData is given an
     * empty list.
     */
    fun saveAddressAvailable(): Boolean {
        return addressList.size > 0
    }

    override fun getItemCount(): Int {
        return addressList.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.address_text)
        var boldText: TextView = itemView.findViewById(R.id.bold_text)
        var btnIcon: ImageView = itemView.findViewById(R.id.btn_icon)
    }
}
