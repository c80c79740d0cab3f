/*
 * Builds a horizontally scrolling row of tabs from a ViewPager's adapter and keeps the row in step
 * with paging. setViewPager or setViewPagerForNutrition clears the strip, sets padding values on
 * SlidingTabStrip, registers an InternalViewPagerListener and fills the strip with one child per
 * page. Each child is either inflated from a custom layout or created as a default text or icon
 * view. Scroll callbacks move the strip's indicator and scroll this view so the current tab stays
 * centred, page selection restyles every tab, and tab clicks map back to a page index.
 * setCustomTabView, setDefaultTabViewType and isFreeStyle are read only while the strip is being
 * filled, so they must be set before the pager.
 */
package com.evretro.mobile.presentation.widget.slidingtab

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.evretro.mobile.R
import com.evretro.mobile.presentation.util.PresentationUtil
import java.util.Locale

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 *
 *
 * To use the component, simply add it to your view hierarchy. Then in your [ ][android.app.Activity] or [android.support.v4.app.Fragment] call [ ][.setViewPager] providing it the ViewPager this layout is being used for.
 *
 *
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via [.setSelectedIndicatorColors] and [ ][.setDividerColors]. The
 * alternative is via the [ ] which you can install via [ ][.setCustomTabColorizer]. Please note that you should
 * not needs to do both, as the latter overrides the behavior of the former.
 *
 */
class SlidingTabLayout
/**
 * Constructor for use when called from XML.
 *
 */
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : HorizontalScrollView(context, attrs, defStyle) {

    // Pixel value of TITLE_OFFSET_DIPS, fixed in init; at density 2.0 this is 24 * 2.0 = 48 px.
    private val mTitleOffset: Int
    // Chooses which default view is built when no custom tab layout is set; only
    // DEFAULT_TAB_TYPE_TEXT and DEFAULT_TAB_TYPE_ICON produce a tab.
    private var mDefaultTabType = DEFAULT_TAB_TYPE_TEXT

    // The single child of this scroll view; every tab view is added to it, and child index i
    // always stands for pager page i.
    private val mTabStrip: SlidingTabStrip
    private var mViewPager: ViewPager? = null

    // Outside listener that InternalViewPagerListener forwards each callback to, after it has
    // updated the tabs.
    private var mViewPagerPageChangeListener: ViewPager.OnPageChangeListener? = null

    // True when the tabs were populated for the Nutrition screen
    private var fromNutritionTab = false
    // Read once from the XML attribute at construction; decides the strip's height and is passed
    // to the strip, independently of which setViewPager variant is called later.
    private var isFromNutritionTab: Boolean = false

    // When true, tabs get no click listener, and in the nutrition layout the second tab is hidden.
    var isFreeStyle: Boolean = false

    // Zero means no custom layout, so a default text or icon view is created for each page.
    private var mTabViewLayoutId: Int = 0
    private var mTabViewTextViewId: Int = 0
    // Last x position passed to scrollTo, kept so repeated scroll callbacks with the same target
    // do not call scrollTo again.
    private var mLastScrollTo: Int = 0

    // Single listener instance registered on the pager, so a repeated pager call replaces it.
    private val mInternalListener = InternalViewPagerListener()

    val viewPager: ViewPager?
        get() = mViewPager

    // Implementations are handed straight to the strip through setCustomTabColorizer; this class
    // never calls them itself.
    interface TabColorizer {

        /**
         * @return return the color of the indicator used when `position` is selected.
         */
        fun getIndicatorColor(position: Int): Int

        /**
         * @return return the color of the divider drawn to the right of `position`.
         */
        fun getDividerColor(position: Int): Int

    }

    // Runs once per instance, before any pager is set, so the strip exists for every setter below.
    init {
        isHorizontalScrollBarEnabled = false
        // Disable the Scroll Bar
        isFillViewport = true
        // Make sure that the Tab Strips fills this View

        mTitleOffset = (TITLE_OFFSET_DIPS * context.resources.displayMetrics.density).toInt()

        // Only one attribute is requested, so index 0 of the styled array is that boolean; it
        // defaults to false when the attribute is absent.
        val styled = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.fromNutritonLayout))
        isFromNutritionTab = styled.getBoolean(0, false)
        styled.recycle()

        mTabStrip = SlidingTabStrip(context, isFromNutritionTab)
        // In the nutrition layout the strip matches this view's height as well as its width;
        // otherwise its height wraps its tabs.
        if (isFromNutritionTab) {
            addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Set the custom [TabColorizer] to be used.
     *
     * If you only require simple custmisation then you can use
     * [.setSelectedIndicatorColors] and [ ][.setDividerColors] to achieve similar effects.
     */
    fun setCustomTabColorizer(tabColorizer: TabColorizer?) {
        // Forwarded unchanged; colour handling lives entirely in the strip.
        mTabStrip.setCustomTabColorizer(tabColorizer)
    }

    fun setSelectedIndicatorColors(vararg colors: Int) {
        // The spread operator passes the caller's vararg values through as the strip's own vararg.
        mTabStrip.setSelectedIndicatorColors(*colors)
    }

    fun setDividerColors(vararg colors: Int) {
        mTabStrip.setDividerColors(*colors)
    }

    // Read at callback time, so it may be set before or after the pager.
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.mViewPagerPageChangeListener = listener
    }

    // Both ids are only stored; they take effect on the next populate pass, and the text view is
    // actually looked up by R.id.sliding_tab_textview rather than by textViewId.
    fun setCustomTabView(@LayoutRes layoutResId: Int, @IdRes textViewId: Int) {
        mTabViewLayoutId = layoutResId

        mTabViewTextViewId = textViewId
    }

    /**
     *
     * @param defaultTabViewType It can be one of two types: <br></br>
     * **DEFAULT_TAB_TYPE_TEXT** Default type is text for button <br></br>
     * **DEFAULT_TAB_TYPE_ICON** Default type is icon for button
     */
    fun setDefaultTabViewType(defaultTabViewType: Int) {
        // Stored for the next populate pass; changing it after the pager is set does not rebuild
        // existing tabs.
        mDefaultTabType = defaultTabViewType
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    fun setViewPager(viewPager: ViewPager?) {
        // Clearing first means calling this again rebuilds the tabs from scratch instead of
        // appending a second set.
        fromNutritionTab = false
        // Remove all views and padding including padding-bottom lines of NutritionTab
        mTabStrip.removeAllViews()
        // PADDING_BOTTOM_TAB_LINE is set through the class name rather than an instance, so the
        // value is shared by every strip, and the last pager call wins.
        SlidingTabStrip.PADDING_BOTTOM_TAB_LINE = 0
        mViewPager = viewPager
        // With a null pager the strip is left empty and no listener is registered, but the shared
        // padding has still been reset.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(mInternalListener)
            viewPager.addOnPageChangeListener(mInternalListener)
            populateTabStrip()
        }
    }

    // For the Nutrition screen
    fun setViewPagerForNutrition(viewPager: ViewPager?) {
        // Mirrors setViewPager but sets the class-level bottom padding and indicator thickness
        // used by the nutrition layout before the tabs are built.
        fromNutritionTab = true
        // Remove all views and padding including padding-bottom lines of general tabs
        mTabStrip.removeAllViews()
        SlidingTabStrip.PADDING_BOTTOM_TAB_LINE = 120
        SlidingTabStrip.SELECTED_INDICATOR_THICKNESS_DIPS = 3
        mViewPager = viewPager
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(mInternalListener)
            viewPager.addOnPageChangeListener(mInternalListener)

            populateTabStripForNutrition()
        }
        // Forces the strip to redraw with the new indicator thickness and padding even if no tabs
        // were added.
        mTabStrip.invalidate()
    }

    // Builds the default text tab: centred, all caps, with the theme's selectableItemBackground as
    // ripple, and padding on top and sides but none at the bottom.
    private fun createDefaultTabView(context: Context): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP.toFloat())
        textView.typeface = Typeface.DEFAULT
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        textView.setBackgroundResource(outValue.resourceId)
        textView.isAllCaps = true

        // Converts dips to pixels; at density 3.0, 16 dp gives 48 px.
        val padding = (TAB_VIEW_PADDING_DIPS * context.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, 0)

        return textView
    }

    // Builds the default icon tab with padding and a minimum width only; the caller assigns just a
    // tag, and this class never sets an image on it.
    private fun createDefaultImageView(context: Context): ImageView {
        val button = ImageView(context)
        val padding_top_bottom = (TAB_ICON_VIEW_PADDING_TOP_BOTTOM_DIPS * context.resources.displayMetrics.density).toInt()
        val padding_left_right = (TAB_ICON_VIEW_PADDING_LEFT_RIGHT_DIPS * context.resources.displayMetrics.density).toInt()
        val min_tab_width = (TAB_ICON_VIEW_MIN_WIDTH_DIPS * context.resources.displayMetrics.density).toInt()
        button.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom)
        button.minimumWidth = min_tab_width

        return button
    }

    // Creates one tab per adapter page, in page order, so child index equals page index for the
    // scroll and click code. Each tab ends with a tag derived from its title, the current page
    // styled as selected, and the other pages given the bold typeface and disabled colour.
    private fun populateTabStrip() {
        val adapter = if (mViewPager != null) mViewPager!!.adapter else null
        val tabClickListener = TabClickListener()

        if (adapter != null) {
            for (i in 0 until adapter.count) {
                var tabView: View? = null
                var tabTitleView: TextView? = null

                // The inflated view is not attached by the inflater; it is added to the strip
                // further down, after styling.
                if (mTabViewLayoutId != 0) {
                    // If there is a custom tab view layout id set, try and inflate it
                    tabView = LayoutInflater.from(context).inflate(mTabViewLayoutId, mTabStrip,
                            false)
                    // The view's tag starts as its page index; it is replaced by the title tag
                    // only when the root itself is the title TextView.
                    tabView.tag = i
                    tabTitleView = tabView.findViewById(R.id.sliding_tab_textview)
                }

                // Lets a custom layout whose root is itself a TextView work without the
                // sliding_tab_textview id; isInstance is false for a null view.
                if (tabTitleView == null && TextView::class.java.isInstance(tabView)) {
                    tabTitleView = tabView as TextView?
                }

                // Default views are made only when no custom layout was inflated; any other
                // mDefaultTabType value leaves the view null, so no child is added for that page.
                if (tabView == null) {
                    if (mDefaultTabType == DEFAULT_TAB_TYPE_ICON) {
                        tabView = createDefaultImageView(context)
                        //set icon
                        val tabIcon = tabView as ImageView?

                        val tagString = adapter.getPageTitle(i).toString()

                        /* Trim any leading or trailing characters up to and including ' ' within the tab text */
                        /* Then replace all spaces with underscores, remove apostrophes, then lowercase*/
                        /* Then use that as the tag */

                        /* Non-breaking spaces are not trimmed */

                        var endIndex = tagString.length - 1
                        // Worked example: for the title " My Tab's ", startIndex moves from 0 to 1,
                        // endIndex moves from 9 to 8, the substring "My Tab's" becomes "My_Tab's",
                        // then "My_Tabs", and the tag is "my_tabs". An all-blank title leaves
                        // startIndex past endIndex and gives an empty tag.
                        var firstCharIsNotWhitespace = false
                        var startIndex = 0

                        // trim whitespace by finding index of last non-whitespace character
                        // and index of first non-whitespace character using while loops
                        // when we find a non-whitespace character we set the flag above
                        while (startIndex <= endIndex) {
                            // Any character with code at or below the space, control characters
                            // included, counts as whitespace; the index checked is startIndex until
                            // the first real character is found, then endIndex.
                            val char_being_checked = tagString[if (firstCharIsNotWhitespace) endIndex else startIndex].toInt() <= ' '.toInt()
                            if (!firstCharIsNotWhitespace) {
                                if (!char_being_checked) {
                                    firstCharIsNotWhitespace = true
                                } else {
                                    startIndex++
                                }
                            } else {
                                if (!char_being_checked) {
                                    break
                                }
                                endIndex--
                            }
                        }

                        // subSequence takes startIndex inclusive to endIndex + 1 exclusive, so both
                        // found boundary characters are kept.
                        val tagStringFormatted = tagString.subSequence(startIndex, endIndex + 1).toString().replace(" ", "_").replace("'", "")
                        // Locale.ROOT keeps the lowercase tag the same on every device language.
                        tabIcon!!.tag = tagStringFormatted.toLowerCase(Locale.ROOT)
                    } else if (mDefaultTabType == DEFAULT_TAB_TYPE_TEXT) {
                        tabView = createDefaultTabView(context)
                        tabTitleView = tabView as TextView
                    }
                }

                if (tabTitleView != null) {
                    // Shadows the View's context inside this block.
                    val context = context
                    if (context != null) {
                        tabTitleView!!.text = adapter.getPageTitle(i)

                        //Get string from title
                        val tagString = adapter.getPageTitle(i).toString()

                        /* Trim any leading or trailing characters up to and including ' ' within the tab text */
                        /* Then replace all spaces with underscores, remove apostrophes, then lowercase*/
                        /* Then use that as the tag */

                        /* Non-breaking spaces are not trimmed */

                        var endIndex = tagString.length - 1
                        var firstCharIsNotWhitespace = false
                        var startIndex = 0

                        // trim whitespace by finding index of last non-whitespace character
                        // and index of first non-whitespace character using while loops
                        // when we find a non-whitespace character we set the flag above
                        while (startIndex <= endIndex) {
                            val char_being_checked = tagString[if (firstCharIsNotWhitespace) endIndex else startIndex].toInt() <= ' '.toInt()
                            if (!firstCharIsNotWhitespace) {
                                if (!char_being_checked) {
                                    firstCharIsNotWhitespace = true
                                } else {
                                    startIndex++
                                }
                            } else {
                                if (!char_being_checked) {
                                    break
                                }
                                endIndex--
                            }
                        }

                        val tagStringFormatted = tagString.subSequence(startIndex, endIndex + 1).toString().replace(" ", "_").replace("'", "")
                        tabTitleView!!.tag = tagStringFormatted.toLowerCase(Locale.ROOT)

                        // Every titled tab first gets the selected look (medium size, black bold
                        // typeface, dark colour); the block at the end of the loop downgrades the
                        // ones that are not current.
                        tabTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_medium))
                        tabTitleView!!.setTypeface(PresentationUtil.getIntroBlack(context), Typeface.BOLD)
                        tabTitleView!!.setTextColor(ContextCompat.getColor(context, R.color.evretro_dark_text_contrast))
                    }
                }
                // Marks the pager's current page as selected so the final styling step below can
                // tell it apart from the others.
                if (mViewPager != null && mViewPager!!.currentItem == i && tabTitleView != null) {
                    tabTitleView!!.isSelected = true
                    tabTitleView!!.setTypeface(PresentationUtil.getIntroBlack(context), Typeface.BOLD)
                }

                if (tabView != null) {
                    // In free-style mode no listener is attached, so tapping a tab never changes
                    // the page.
                    if (!isFreeStyle) {
                        tabView!!.setOnClickListener(tabClickListener)
                    }
                    mTabStrip.addView(tabView)
                }


                // Final styling pass: the selected tab keeps the black bold typeface, and every
                // other tab gets the bold typeface from getIntroBold and the disabled colour.
                if (tabTitleView != null && context != null) {
                    if (tabTitleView!!.isSelected) {
                        tabTitleView!!.setTypeface(PresentationUtil.getIntroBlack(context), Typeface.BOLD)
                    } else {
                        tabTitleView!!.typeface = PresentationUtil.getIntroBold(context)
                        tabTitleView!!.setTextColor(ContextCompat.getColor(context!!, R.color.nutrition_disable_tab_color))
                    }
                }
            }
        }
    }

    // For the Nutrition screen
    private fun populateTabStripForNutrition() {
        // Each tab is given weight 1 further down, so with a weight sum of 2 two tabs each take
        // half the strip's width.
        mTabStrip.weightSum = 2f

        // Follows the same per-page steps as populateTabStrip but without the index tag, the text
        // size and colour styling, or the unselected-tab pass; selection is shown by alpha
        // instead.
        val adapter = if (mViewPager != null) mViewPager!!.adapter else null
        val tabClickListener = TabClickListener()

        if (adapter != null) {
            for (i in 0 until adapter.count) {
                var tabView: View? = null
                var tabTitleView: TextView? = null

                if (mTabViewLayoutId != 0) {
                    // If there is a custom tab view layout id set, try and inflate it
                    tabView = LayoutInflater.from(context).inflate(mTabViewLayoutId, mTabStrip,
                            false)
                    // Unlike populateTabStrip, the inflated view's tag is not set to the page
                    // index.
                    tabTitleView = tabView.findViewById(R.id.sliding_tab_textview)
                }

                if (tabTitleView == null && TextView::class.java.isInstance(tabView)) {
                    tabTitleView = tabView as TextView?
                }

                if (tabView == null) {
                    if (mDefaultTabType == DEFAULT_TAB_TYPE_ICON) {
                        // Same default icon path as in populateTabStrip, with the same trim and tag
                        // rules.
                        tabView = createDefaultImageView(context)
                        //set icon
                        val tabIcon = tabView as ImageView?

                        val tagString = adapter.getPageTitle(i).toString()

                        /* Trim any leading or trailing characters up to and including ' ' within the tab text */
                        /* Then replace all spaces with underscores, remove apostrophes, then lowercase*/
                        /* Then use that as the tag */

                        /* Non-breaking spaces are not trimmed */

                        var endIndex = tagString.length - 1
                        var firstCharIsNotWhitespace = false
                        var startIndex = 0

                        // trim whitespace by finding index of last non-whitespace character
                        // and index of first non-whitespace character using while loops
                        // when we find a non-whitespace character we set the flag above
                        while (startIndex <= endIndex) {
                            val char_being_checked = tagString[if (firstCharIsNotWhitespace) endIndex else startIndex].toInt() <= ' '.toInt()
                            if (!firstCharIsNotWhitespace) {
                                if (!char_being_checked) {
                                    firstCharIsNotWhitespace = true
                                } else {
                                    startIndex++
                                }
                            } else {
                                if (!char_being_checked) {
                                    break
                                }
                                endIndex--
                            }
                        }

                        val tagStringFormatted = tagString.subSequence(startIndex, endIndex + 1).toString().replace(" ", "_").replace("'", "")
                        tabIcon!!.tag = tagStringFormatted.toLowerCase(Locale.ROOT)
                    } else if (mDefaultTabType == DEFAULT_TAB_TYPE_TEXT) {

                        tabView = createDefaultTabView(context)
                        tabTitleView = tabView as TextView
                    }
                }

                if (tabTitleView != null) {

                    // Text styling is left to the custom layout or the default view, since only
                    // text and tag are set in this mode.
                    tabTitleView!!.text = adapter.getPageTitle(i)

                    //Get string from title
                    val tagString = adapter.getPageTitle(i).toString()

                    /* Trim any leading or trailing characters up to and including ' ' within the tab text */
                    /* Then replace all spaces with underscores, remove apostrophes, then lowercase*/
                    /* Then use that as the tag */

                    /* Non-breaking spaces are not trimmed */


                    var endIndex = tagString.length - 1
                    var firstCharIsNotWhitespace = false
                    var startIndex = 0

                    // trim whitespace by finding index of last non-whitespace character
                    // and index of first non-whitespace character using while loops
                    // when we find a non-whitespace character we set the flag above
                    while (startIndex <= endIndex) {
                        // Same boundary test as the other copies: characters at or below the space
                        // are trimmed from both ends.
                        val char_being_checked = tagString[if (firstCharIsNotWhitespace) endIndex else startIndex].toInt() <= ' '.toInt()
                        if (!firstCharIsNotWhitespace) {
                            if (!char_being_checked) {
                                firstCharIsNotWhitespace = true
                            } else {
                                startIndex++
                            }
                        } else {
                            if (!char_being_checked) {
                                break
                            }
                            endIndex--
                        }
                    }

                    val tagStringFormatted = tagString.subSequence(startIndex, endIndex + 1).toString().replace(" ", "_").replace("'", "")
                    tabTitleView!!.tag = tagStringFormatted.toLowerCase(Locale.ROOT)
                }

                // Hide the second tab if it is free style
                if (isFreeStyle && i == 1) {
                    // INVISIBLE rather than GONE keeps the hidden second tab's space, so the first
                    // tab still takes only half the width.
                    tabTitleView?.gravity = Gravity.START
                    tabView?.alpha = 0.0f
                    tabView?.isClickable = false
                    tabView?.visibility = View.INVISIBLE
                }

                if (mViewPager != null && mViewPager!!.currentItem == i && tabTitleView != null) {
                    tabTitleView!!.isSelected = true
                }

                if (tabView != null) {
                    if (!isFreeStyle) {
                        tabView!!.setOnClickListener(tabClickListener)
                    }
                    // Weight is set after addView by changing the same layout params object the
                    // strip now holds; the cast relies on the strip being a LinearLayout, which
                    // its weightSum property shows.
                    mTabStrip.addView(tabView)
                    // For Nutrition
                    val params = tabView!!.layoutParams as LinearLayout.LayoutParams
                    params.weight = 1.0f
                }
            }
        }

        // Starts the second tab at the same 0.5 alpha that onPageSelected gives unselected tabs in
        // this mode.
        mTabStrip.getChildAt(1)?.alpha = 0.5f
    }

    // Restores the scroll position for the current page once the view is attached.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (mViewPager != null) {
            // Has no effect until tabs have been measured, because scrollToTab ignores a child
            // whose measured width is zero.
            scrollToTab(mViewPager!!.currentItem, 0)
        }
    }

    // Scrolls so the given tab's centre, shifted by positionOffset pixels, lines up with this
    // view's centre. Out-of-range indexes and unmeasured tabs are ignored.
    private fun scrollToTab(tabIndex: Int, positionOffset: Int) {
        val tabStripChildCount = mTabStrip.childCount
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return
        }

        val selectedChild = mTabStrip.getChildAt(tabIndex)

        if (selectedChild != null && selectedChild!!.measuredWidth != 0) {
            // Worked example: a tab at left 300 with width 100 in a 400-wide view, with offset 0,
            // gives 300 + 0 + 50 - 200 = 150.
            var targetScrollX = selectedChild!!.left + positionOffset +
                    selectedChild!!.width / 2 - width / 2

            if (targetScrollX != mLastScrollTo) {
                scrollTo(targetScrollX, 0)
                mLastScrollTo = targetScrollX
            }
        }
    }

    // Keeps the tabs in step with the pager. It tracks the drag state, moves the indicator during
    // scrolls, restyles tabs on selection and then forwards each event to the outside listener.
    private inner class InternalViewPagerListener : ViewPager.OnPageChangeListener {
        /**
         * Holds the pager's latest scroll state; onPageSelected reads it to decide whether it must
         * update the indicator itself.
         */
        private var mScrollState: Int = 0

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val tabStripChildCount = mTabStrip.childCount
            // Guards against callbacks for pages that have no tab child, for example before the
            // strip is filled.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset)

            val selectedTitle = mTabStrip.getChildAt(position)
            val selectedChildWidth = selectedTitle?.width ?: 0
            // For the last page there is no next child, so its width counts as 0.
            val nextTitle = mTabStrip.getChildAt(position + 1)
            val nextChildWidth = nextTitle?.width ?: 0

            // Half the summed widths is the distance between two neighbouring tab centres, so
            // scrolling follows the swipe; tabs of widths 100 and 140 at offset 0.5 give (240 *
            // 0.5 * 0.5) = 60 px.
            val extraOffset = ((selectedChildWidth + nextChildWidth)
                    * positionOffset * 0.5f).toInt()

            scrollToTab(position, extraOffset)

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            mScrollState = state

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener!!.onPageScrollStateChanged(state)
            }
        }

        /**
         * Clears selection on every tab, then marks and styles the chosen one. When idle it also
         * moves the indicator and scroll directly, and when accessibility is on it sets a spoken
         * description and schedules a focus event.
         */
        override fun onPageSelected(position: Int) {
            val tabStripChildCount = mTabStrip.childCount

            for (i in 0 until tabStripChildCount) {
                mTabStrip.getChildAt(i).isSelected = false
                // In the general mode only tabs containing a sliding_tab_textview are restyled;
                // default-created text tabs have no id, so they keep the look set during
                // population.
                if (!fromNutritionTab) {
                    val v = mTabStrip.getChildAt(i)
                    if (v.findViewById<View>(R.id.sliding_tab_textview) != null && context != null) {
                        val thisTab = v.findViewById<TextView>(R.id.sliding_tab_textview)
                        thisTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_medium))
                        thisTab.typeface = PresentationUtil.getIntroBold(context)
                        thisTab.setTextColor(ContextCompat.getColor(context!!, R.color.nutrition_disable_tab_color))
                        // Cleared so that only the newly selected tab carries the "opened"
                        // description set at the end of this method.
                        thisTab.contentDescription = null
                    }
                } else {
                    // In the nutrition mode every tab is dimmed, and the selected one is restored
                    // to full opacity just below.
                    mTabStrip.getChildAt(i).alpha = 0.5f
                }
            }

            mTabStrip.getChildAt(position).isSelected = true

            if (mTabStrip.getChildAt(position).findViewById<View>(R.id.sliding_tab_textview) != null && context != null) {
                val thisTab = mTabStrip.getChildAt(position).findViewById<TextView>(R.id.sliding_tab_textview)
                thisTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_medium))
                thisTab.setTypeface(PresentationUtil.getIntroBlack(context), Typeface.BOLD)
                thisTab.setTextColor(ContextCompat.getColor(context!!, R.color.evretro_dark_text_contrast))
            }

            if (fromNutritionTab) {
                mTabStrip.getChildAt(position).alpha = 1.0f
            }

            // During a drag or settle, onPageScrolled already moves the indicator; when idle no
            // scroll callbacks follow, so the indicator and scroll position are set here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f)
                scrollToTab(position, 0)
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener!!.onPageSelected(position)
            }


            if (mViewPager?.adapter != null) {
                val pagerAdapter = mViewPager?.adapter
                val title = pagerAdapter?.getPageTitle(position)
                if (title != null && PresentationUtil.isAccessibilityEnabled()) {
                    // Send the focus event for the selected tab after a 500 ms delay
                    val selectedTab = mTabStrip.getChildAt(position)
                    // The focus event is posted on the UI thread 500 ms after selection, after
                    // the content description below has been set.
                    selectedTab.postDelayed({ selectedTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }, 500)

                    // Announce the selected tab's title followed by the 'opened' text
                    mTabStrip.getChildAt(position).contentDescription = "${pagerAdapter?.getPageTitle(position)} ${mTabStrip.getChildAt(position).context.getString(R.string.ada_opened)}"

                }
            }
        }
    }

    // Finds the clicked view's page by comparing it by identity with each strip child; the
    // resulting page change then reaches onPageSelected, which restyles the tabs.
    private inner class TabClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            for (i in 0 until mTabStrip.childCount) {
                if (v === mTabStrip.getChildAt(i)) {
                    if (mViewPager != null) {
                        mViewPager!!.setCurrentItem(i)
                    }
                    // Stops at the first match; a view that is not a strip child changes nothing.
                    return
                }

            }
        }
    }

    companion object {
        /**
         * Public so callers can request icon tabs by name; text is the default, so its constant
         * stays private.
         */
        const val DEFAULT_TAB_TYPE_ICON = 1
        private const val DEFAULT_TAB_TYPE_TEXT = 0
        private const val TAB_VIEW_PADDING_DIPS = 16
        private const val TAB_ICON_VIEW_PADDING_TOP_BOTTOM_DIPS = 15
        private const val TAB_ICON_VIEW_PADDING_LEFT_RIGHT_DIPS = 20
        private const val TAB_ICON_VIEW_MIN_WIDTH_DIPS = 90

        /**
         * Used only by createDefaultTabView; populateTabStrip then replaces that size with
         * R.dimen.text_size_medium on every titled tab.
         */
        private const val TAB_VIEW_TEXT_SIZE_SP = 12

        /**
         * Multiplied by screen density in init to give mTitleOffset in pixels.
         */
        private const val TITLE_OFFSET_DIPS = 24
    }
}
