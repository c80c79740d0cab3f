/*
 * Legal-links screen opened from sign-up and the terms dialogs. It hosts
 * CreateAccountTermsAndConditionsFragment for the country code in the launching intent; callers that
 * pass none get the default country for links (the signed-in user's, else the device locale's).
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.fragment.CreateAccountTermsAndConditionsFragment

class TermsAndConditionsActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_conditions)
        configureToolbar(getString(R.string.create_account_terms_conditions_label), R.drawable.ic_back_arrow_wbubble)
        if (savedInstanceState == null) {
            val countryCode = intent.getStringExtra(TERMS_CONDITIONS_COUNTRY_CODE)
                ?: SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance())
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.terms_and_conditions_container_layout,
                    CreateAccountTermsAndConditionsFragment.newInstance(countryCode),
                    CreateAccountTermsAndConditionsFragment.FRAGMENT_TAG
                )
                .commit()
        }
    }

    companion object {
        const val TERMS_CONDITIONS_COUNTRY_CODE = "terms_conditions_country_code"
    }
}
