/*
 * Shows a two-country picker that reads a preselected country code from its launch intent and
 * returns the tapped country as an activity result. onCreate binds the layout, then styles the
 * toolbar, builds the recycler and wires the tap listener, in that order. Both the first fill and
 * every tap rebuild the US and Canada list and pass it through the view model with a country code
 * before handing it to the adapter. A tap stores the item, refreshes the list, puts the item in
 * the result intent and finishes, while the up arrow finishes without calling setResult.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.evretro.mobile.R
import com.evretro.mobile.databinding.ActivityCountrySelectionBinding
import com.evretro.mobile.features.onboading.presentation.onboarding.adapter.CountrySelectionAdapter
import com.evretro.mobile.features.onboading.presentation.onboarding.adapter.CountrySelectionOnClickListener
import com.evretro.mobile.features.onboading.presentation.onboarding.model.CountrySelection
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.CountrySelectionViewModel
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.IntroBoldTextView
import java.util.Locale

class CountrySelectionActivity : AppCompatActivity() {

    private val viewModel: CountrySelectionViewModel by viewModels()
    private lateinit var binding: ActivityCountrySelectionBinding
    private lateinit var adapter: CountrySelectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_country_selection
        )

        // Order matters: setupClickListeners writes to the lateinit adapter field, which only
        // setupRecycler assigns, so swapping these calls would throw on the uninitialized
        // property.
        setupToolBar()
        setupRecycler()
        setupClickListeners()
    }

    private fun setupToolBar() {
        with(binding.onbCountrySelectionToolBar) {
            findViewById<IntroBoldTextView>(R.id.evretro_toolbar_title_title)
                .text = getString(R.string.onboarding_signup_country_selection)
            findViewById<IntroBoldTextView>(R.id.evretro_toolbar_title_title)?.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.white
                )
            )
            findViewById<Toolbar>(R.id.evretro_toolbar_title_toolbar).setBackgroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.onboarding_curtain_reward_title
                )
            )

            // The toolbar inside the bound layout becomes the action bar, so its home button is
            // delivered to onOptionsItemSelected below.
            setSupportActionBar(findViewById(R.id.evretro_toolbar_title_toolbar))

            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeActionContentDescription(R.string.ada_back_button)
                // The built-in title is hidden because the custom title view set above already
                // shows the text.
                it.setDisplayShowTitleEnabled(false)
            }

            PresentationUtil.setToolBarTitleAccessibilityHeading(findViewById<IntroBoldTextView>(R.id.evretro_toolbar_title_title))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow closes the screen, and the inner return exits the function with true,
            // marking the event handled.
            android.R.id.home -> {
                finish()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupClickListeners() {
        // On a tap, the listener remembers the item, rebuilds the list against the tapped country
        // code, refreshes the adapter and then returns the result.
        adapter.setOnClickListener(CountrySelectionOnClickListener {
            adapter.selectedItem = it
            val defaultList = getDefaultCountryListSelection()
            val selectedCountryList =
                viewModel.getSelectedCountryList(defaultList, it.country)
            adapter.refreshCountryList(selectedCountryList)
            onclickCountrySelectedItem()
        })
    }

    private fun onclickCountrySelectedItem() {
        val intent = Intent()
        // The whole selected item, not only its country code, goes back to the caller.
        intent.putExtra(SELECTED_COUNTRY_DATA, adapter.selectedItem)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun setupRecycler() {
        binding.onbCountrySelectionRecycler.run {
            layoutManager = LinearLayoutManager(this@CountrySelectionActivity)
            // Inside run, adapter means the recycler's property, so the also block uses the
            // qualified name to point the activity's field at the same instance.
            adapter = CountrySelectionAdapter().also {
                this@CountrySelectionActivity.adapter = it
                val defaultList = getDefaultCountryListSelection()
                val selectedCountryList =
                    viewModel.getSelectedCountryList(defaultList, getSelectedCountry())
                it.addCountryList(selectedCountryList)
            }
        }
    }

    /**
     * Returns null when the intent has no extras or lacks the SELECTED_COUNTRY key.
     */
    private fun getSelectedCountry(): String? {
        val bundle = intent.extras
        return bundle?.getString(SELECTED_COUNTRY)
    }

    /**
     * Builds a fresh list on every call, always US first and Canada second, with codes taken from
     * Locale, e.g. "US" and "CA".
     */
    private fun getDefaultCountryListSelection(): ArrayList<CountrySelection> {
        val countryList = ArrayList<CountrySelection>()
        countryList.add(
            CountrySelection(
                R.drawable.ic_flag_us,
                Locale.US.country,
                getString(R.string.onboarding_signup_country_us)
            )
        )
        countryList.add(
            CountrySelection(
                R.drawable.ic_flag_ca,
                Locale.CANADA.country,
                getString(R.string.onboarding_signup_country_ca)
            )
        )
        return countryList
    }

    /**
     * SELECTED_COUNTRY is the key of the incoming extra holding a country code, and
     * SELECTED_COUNTRY_DATA is the key of the result extra holding the chosen item.
     */
    companion object {
        const val SELECTED_COUNTRY = "selected_country"
        const val SELECTED_COUNTRY_DATA = "selected_country_data"
    }
}
