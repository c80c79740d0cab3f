/*
 * Favorite meals screen opened from the menu. It hosts FavoritesFragment, which lists the saved
 * meals, adds the chosen one to the bag and then closes this screen.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.fragment.FavoritesFragment

class FavoritesActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        val title = if (LocaleUtil.isUSRegion()) R.string.account_section_favorites else R.string.account_section_favorites_ca
        configureToolbar(getString(title), R.drawable.ic_back_arrow_wbubble)
        if (savedInstanceState == null) {
            replaceFragment(R.id.container_title_container_layout, FavoritesFragment.newInstance())
        }
    }
}
