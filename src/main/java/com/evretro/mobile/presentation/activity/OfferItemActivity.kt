/*
 * Picker of an offer's items: lists the reward items ("is_reward_item" true, or no reward chosen
 * yet when the extra is absent) or the qualifying items that OfferManager holds for the offer in
 * "offer_argument". A tap goes on through FreeItemSelectionContainer (combo summary, brand dialog,
 * item page, or the item stored and the next step). Sauce and flavour choices made in dialogs over
 * this screen come back here as a bag item and go the same way. A result from a screen opened here
 * is handed back to the caller, and this screen closes.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.databinding.ActivityOfferItemBinding
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.ModifierGroup

class OfferItemActivity : EvretroActivity(), FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener {

    private lateinit var freeItemSelectionContainer: FreeItemSelectionContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityOfferItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val offer: Offer? = intent.getParcelableExtra("offer_argument")
        val offerManager = OfferManager.mInstance
        val isRewardItem = intent.getBooleanExtra("is_reward_item", offerManager.rewardItem == null)
        freeItemSelectionContainer = FreeItemSelectionContainer(
            this, offer, isRewardItem, intent.getBooleanExtra("is_from_offer_summary", false)
        )
        val items: List<MenuItem> = if (isRewardItem) offerManager.offerRewardItems else offerManager.offerQualifyingItems
        binding.rewardOfferSelectedName.text = offer?.offerTitle
        binding.rewardOfferTypeTitle.text = getString(if (isRewardItem) R.string.offer_item_reward_title else R.string.offer_item_qualifying_title)
        val recyclerView = binding.listMenuItems
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
                ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val menuItem = items[position]
                (holder.itemView as TextView).text = menuItem.displayName
                holder.itemView.setOnClickListener { freeItemSelectionContainer.showSPPPage(menuItem) }
            }

            override fun getItemCount(): Int = items.size
        }
    }

    /**
     * The bag item chosen in the sauce dialog, under "customized_menu_item".
     */
    fun sauceSelectedEvent(data: Intent) {
        (data.getSerializableExtra("customized_menu_item") as? BagItem)?.let {
            freeItemSelectionContainer.showItemDetails(it)
        }
    }

    override fun onBrandSelected(item: ModifierGroup) {}

    override fun onFlavourSelected(item: BagItem) {
        freeItemSelectionContainer.showItemDetails(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FreeItemSelectionContainer.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
