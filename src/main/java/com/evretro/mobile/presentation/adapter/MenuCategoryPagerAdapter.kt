/*
 * One MenuCategoryFragment page per sub-menu, titled with the sub-menu's display name. Every page
 * gets the national-menu flag, the offer being ordered and the target fragment that receives its
 * results; a filter update is handed to every page that exists. When a tab layout is given, it is
 * raised (shadow) while the shown page's list is scrolled away from its top.
 */
package com.evretro.mobile.presentation.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.evretro.mobile.presentation.fragment.MenuCategoryFragment
import com.evretro.mobile.presentation.model.MenuFilter
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.menu.SubMenu
import com.evretro.mobile.presentation.widget.slidingtab.SlidingTabLayout

class MenuCategoryPagerAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val subMenus: List<SubMenu>?,
    private val resultTarget: Fragment? = null,
    /** Opened from a campaign link: the pages carry it as "is_from_campaign". */
    private val isFromCampaign: Boolean = false
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var isNationalMenu = false
    private var offer: Offer? = null
    private var menuFilter: MenuFilter? = null
    private var tabLayout: SlidingTabLayout? = null
    private val pages = HashMap<Int, MenuCategoryFragment>()

    fun setIsNationalMenu(isNationalMenu: Boolean) {
        this.isNationalMenu = isNationalMenu
        pages.values.forEach { it.setIsNationalMenu(isNationalMenu) }
    }

    fun setOffer(offer: Offer?) {
        this.offer = offer
    }

    fun setShadowOnTabScroll(tabLayout: SlidingTabLayout?) {
        this.tabLayout = tabLayout
    }

    fun updateMenuFilter(filter: MenuFilter?) {
        menuFilter = filter
        if (filter != null) {
            pages.values.forEach { it.update(filter) }
        }
    }

    override fun getItem(position: Int): Fragment {
        val fragment = MenuCategoryFragment.newInstance(subMenus?.get(position))
        val args = fragment.arguments ?: Bundle()
        offer?.let { args.putParcelable("offer_argument", it) }
        args.putBoolean("is_from_campaign", isFromCampaign)
        fragment.arguments = args
        fragment.setIsNationalMenu(isNationalMenu)
        @Suppress("DEPRECATION")
        resultTarget?.let { fragment.setTargetFragment(it, 45672) }
        fragment.setScrollListener(object : MenuCategoryFragment.RvScrollListener {
            override fun onRecyclerViewScrollListener(isScrolled: Boolean) {
                tabLayout?.let { ViewCompat.setElevation(it, if (isScrolled) it.resources.displayMetrics.density * 4 else 0f) }
            }
        })
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        if (item is MenuCategoryFragment) {
            pages[position] = item
            menuFilter?.let { filter -> if (item.isAdded) item.update(filter) }
        }
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        pages.remove(position)
        super.destroyItem(container, position, item)
    }

    override fun getCount(): Int = subMenus?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence? = subMenus?.get(position)?.displayName
}
