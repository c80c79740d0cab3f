/*
 * Shows CountrySelection rows in a RecyclerView, each with a flag image, a checkable name and a
 * click handler. The caller supplies the list with addCountryList or refreshCountryList, and the
 * click callback with setOnClickListener. Each bind sends row clicks to that callback and records
 * the row whose isSelected is true in selectedItem. The adapter never changes isSelected itself,
 * so a new selection must be set on the items and then redrawn through refreshCountryList.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.databinding.ListItemCountrySelectionBinding
import com.evretro.mobile.features.onboading.presentation.onboarding.model.CountrySelection

class CountrySelectionAdapter : RecyclerView.Adapter<CountrySelectionAdapter.ViewHolder>() {

    private var countryList = ArrayList<CountrySelection>()
    private var onClickListener: CountrySelectionOnClickListener? = null
    private var binding: ListItemCountrySelectionBinding? = null

    /**
     * Assigned only while binding a row whose isSelected is true; reading it before such a row is
     * bound throws UninitializedPropertyAccessException.
     */
    lateinit var selectedItem: CountrySelection

    /**
     * Swaps the list reference without notifying the RecyclerView, so rows already on screen are
     * redrawn only after a notify call such as the one in refreshCountryList.
     */
    fun addCountryList(countries: ArrayList<CountrySelection>) {
        this.countryList = countries
    }

    fun refreshCountryList(countries: ArrayList<CountrySelection>) {
        if (countryList !== countries) countryList.clear()
        addCountryList(countries)
        notifyDataSetChanged()
    }

    fun setOnClickListener(onClickListener: CountrySelectionOnClickListener) {
    this.onClickListener = onClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        binding = ListItemCountrySelectionBinding.inflate(inflater, parent, false)
        return ViewHolder(binding!!)
    }

    override fun getItemCount(): Int {
        return countryList.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = countryList[position]
        holder.bind(item)
    }

    inner class ViewHolder(private val binding: ListItemCountrySelectionBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CountrySelection) {
            with(binding) {
                onbCountrySelectFlagImageView.setImageResource(item.imageResource)
                onbCountrySelectDescriptionTextView.text = item.countryName
                onbCountrySelectDescriptionTextView.isChecked = item.isSelected
                setActualSelectedItem(item)
                onbCountrySelectRootView.setOnClickListener {
                    onClickListener?.onClick(item)
                }
            }
        }

        private fun setActualSelectedItem(item: CountrySelection) {
            if (item.isSelected) {
                selectedItem = item
            }
        }
    }
}
