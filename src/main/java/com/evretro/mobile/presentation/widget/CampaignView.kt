/*
 * Shows a campaign tile image and turns a tap on it into menu navigation plus analytics.
 * setCampaign loads the campaign image through Glide and records the campaign in mCampaign. The
 * image goes either straight into this view with a fallback drawable, or as a bitmap handed to
 * CampaignImageListener. The click listener installed by setCampaign reads mCampaign later. On a
 * tap it logs a tile event, then asks MenuCore for the campaign's product or product group, and
 * when that lookup answers it records whether the campaign was available and opens item detail or
 * a sub-menu screen.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcelable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.AnalyticsCampaign
import com.evretro.mobile.core.analytics.model.TileClickedEvent
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.CampaignType
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.menu.SubMenu
import com.evretro.mobile.presentation.util.DisplayScreen
import com.evretro.mobile.presentation.util.GlideApp
import java.io.Serializable
import java.util.Objects
import java9.util.Lists

class CampaignView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Campaign last passed to setCampaign, compared against to skip reloading an unchanged image.
     * The click listener is installed only after this is assigned, so it is set whenever a tap is
     * handled.
     */
    private var mCampaign: Campaign? = null

    /**
     * Drawable used as placeholder, error and fallback image in the direct Glide path; it defaults
     * to 0 when the layout leaves the icon attribute unset.
     */
    @DrawableRes
    private var mFallbackImage = 0

    private var itemIndex = 0
    /**
     * When true, every bitmap set through setImageBitmap is clipped to a rounded outline; read
     * once from layout attributes in init.
     */
    private var curvedFromLeftBottom = false
    /**
     * Built once in init from CoreConfig and shared by the click listener and trackCampaignClick.
     */
    private val mAnalyticsCore: AnalyticsCore
    /**
     * Replaces the value read from the icon attribute; it only affects direct image loads
     * requested by later setCampaign calls, since Glide reads it when the request is built.
     */
    fun setFallbackImage(@DrawableRes fallbackImage: Int) {
        mFallbackImage = fallbackImage
    }

    /**
     * Radius is an integer resource in dp converted to pixels, so for example 12 dp at a density
     * of 2 gives a 24 px corner; outline and clipping are reapplied before each bitmap is handed
     * to the superclass.
     */
    override fun setImageBitmap(bm: Bitmap) {
        if (curvedFromLeftBottom) {
            val radius =
                DisplayScreen.convertDpToPixel(context.resources.getInteger(R.integer.home_reward_curve_radius),context)
                    .toInt()
            super.setOutlineProvider(RoundedOutlineProvider(radius))
            super.setClipToOutline(true)
            super.setImageBitmap(bm)
        } else {
            super.setImageBitmap(bm)
        }
    }

    /**
     * Sends a one-entry list tagged "Menu Slot" at position 1. The unavailable case uses the
     * four-argument AnalyticsCampaign constructor with false, and the available case the
     * three-argument form.
     */
    fun trackCampaignClick(nationalCampaignIsAvailableAtLocation: Boolean) {
        if (nationalCampaignIsAvailableAtLocation) {
            // National campaign is available at user's home location.
            mAnalyticsCore.trackCampaignClick(
                Lists.of(
                    AnalyticsCampaign(mCampaign!!, "Menu Slot", 1)
                )
            )
        } else {
            // National campaign was clicked, but is unavailable at user's location.
            mAnalyticsCore.trackCampaignClick(
                Lists.of(
                    AnalyticsCampaign(
                        mCampaign!!,
                        "Menu Slot",
                        1,
                        false
                    )
                )
            )
        }
    }

    /**
     * Call again whenever the bound campaign changes. location is used only on tap, and must be
     * non-null by then for PRODUCT and PRODUCT_GROUP campaigns. offer, if given, is passed to item
     * detail and switches that launch to startActivityForResult.
     */
    fun setCampaign(
        location: EvretroLocation?,
        item: Campaign?,
        getCampiangConfig: GetCampiangConfig?,
        offer: Offer? = null
    ) {
        // A null item leaves the previous campaign, image and click listener untouched.
        if (item == null) return
        // Inside run, this is the Campaign, so image and the assignment below refer to item, while
        // this@CampaignView names the view.
        item.run {
            val url = Endpoints.buildUrlForCampaignImage(context, image)
            // only reload when the campaign image has changed
            if (Objects.isNull(mCampaign) || Objects.isNull(mCampaign!!.image) || mCampaign!!.image != item.image) {
                // With a config, the bitmap is fetched with submit and delivered only to
                // CampaignImageListener, not loaded into this view here. Without one, Glide loads
                // into the view with the fallback drawable and a 300 ms crossfade.
                if (Objects.nonNull(getCampiangConfig)) {
                    GlideApp.with(context).asBitmap().load(url)
                        .addListener(CampaignImageListener(getCampiangConfig!!)).submit()
                } else {
                    GlideApp.with(this@CampaignView).load(url).error(mFallbackImage)
                        .fallback(mFallbackImage).placeholder(mFallbackImage)
                        .transition(DrawableTransitionOptions.withCrossFade(300)).into(this@CampaignView)
                }
            }
            // Stored after the load is started so the next call compares against this campaign.
            mCampaign = this
        }
        // Replaces any earlier listener; because it reads mCampaign at tap time, later setCampaign
        // calls retarget it.
        setOnClickListener {
            mCampaign!!.let { campaign ->
                val event = TileClickedEvent()
                event.setName(campaign.image)
                mAnalyticsCore.trackEvent(event)
                mAnalyticsCore.storeLastList("Menu Promotion")
                val core: MenuCore = CoreConfig.menuCoreInstance()
                // A campaign without a type, with a type neither branch handles, or missing the
                // matching id, gets only the tile event above and opens nothing.
                if (campaign.type != null) {
                    when (campaign.type) {
                        CampaignType.PRODUCT -> if (campaign.productId != null) {
                            core.getSalesItemWithProductId(
                                location!!,
                                campaign.productId,
                                object : MenuCore.SalesItemFetchCallback {
                                    // A null SalesItem opens nothing and records no campaign
                                    // click, whereas a failure records the campaign as
                                    // unavailable.
                                    override fun onCompletionSuccess(response: SalesItem?) {
                                        if (response != null) {
                                            val nationalCampaignIsAvailableAtLocation = true
                                            trackCampaignClick(nationalCampaignIsAvailableAtLocation)
                                            // The bag item starts with an empty selection list.
                                            val bagItem = BagItem(
                                                response,
                                                ArrayList()
                                            )
                                            val intent = Intent(
                                                context,
                                                ItemDetailBaseActivity::class.java
                                            )
                                            // SINGLE_TOP reuses an item detail activity already on
                                            // top instead of stacking another.
                                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            intent.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM, bagItem as Serializable)
                                            intent.putExtra("offer_argument", offer as Parcelable?)
                                            // A result is requested with code 1002 only when an
                                            // offer is attached and the host context is a
                                            // EvretroActivity; otherwise the activity is started
                                            // plainly.
                                            if(context is EvretroActivity && offer != null){
                                                (context as EvretroActivity).startActivityForResult(
                                                    intent,
                                                    1002
                                                )
                                            }else {
                                                context.startActivity(intent)
                                            }
                                        }
                                    }

                                    override fun onCompletionFailure(failureMessage: String?) {
                                        // national campaign was clicked, but is unavailable at user's location.
                                        trackCampaignClick(false)
                                    }
                                }
                            )
                        }

                        CampaignType.PRODUCT_GROUP -> if (campaign.productGroupId != null) {
                            core.getProductGroupByGroupId(
                                location!!,
                                campaign.productGroupId,
                                object : MenuCore.MenuProductGroupFetchCallback {
                                    override fun onCompletionSuccess(
                                        salesItem: SalesItem?,
                                        menuItemId: Int
                                    ) {
                                        // A sales item and a positive menuItemId are both
                                        // required; otherwise nothing opens and no click is
                                        // recorded.
                                        if (salesItem != null && menuItemId > 0) {
                                            val nationalCampaignIsAvailableAtLocation = true
                                            trackCampaignClick(nationalCampaignIsAvailableAtLocation)
                                            val bagItem = BagItem(
                                                salesItem,
                                                ArrayList()
                                            )
                                            // menuItemId travels inside the bag item, and the
                                            // intent also carries build_kids_meal set to true.
                                            bagItem.setMenuItemId(menuItemId)
                                            val intent = Intent(
                                                context,
                                                ItemDetailBaseActivity::class.java
                                            )
                                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            intent.putExtra(
                                                ItemDetailBaseActivity.INTENT_EXTRA_BUILD_KIDS_MEAL,
                                                true
                                            )
                                            intent.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM, bagItem as Serializable)
                                            intent.putExtra("offer_argument", offer as Parcelable?)
                                            if(context is EvretroActivity && offer != null){
                                                (context as EvretroActivity).startActivityForResult(
                                                    intent,
                                                    1002
                                                )
                                            }else {
                                                context.startActivity(intent)
                                            }
                                        }
                                    }

                                    // When the group resolves to a sub-menu, NavOrderActivity
                                    // opens with its display name as title, or an empty title when
                                    // the sub-menu or its name is null; the offer is not passed on
                                    // this path.
                                    override fun onCompletionSuccess(subMenu: SubMenu?) {
                                        val subMenuTitle =
                                            if (subMenu?.displayName != null) subMenu.displayName else ""
                                        val nationalCampaignIsAvailableAtLocation = true
                                        trackCampaignClick(nationalCampaignIsAvailableAtLocation)
                                        val intent =
                                            Intent(context, NavOrderActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        intent.putExtra(
                                            "sub_menu_title",
                                            subMenuTitle
                                        )
                                        context.startActivity(intent)
                                    }

                                    override fun onCompletionFailure(failureMessage: String?) {
                                        // national campaign was clicked, but is unavailable at user's location.
                                        trackCampaignClick(false)
                                    }
                                }
                            )
                        }
                        else -> {}
                    }
                }


            }
        }
    }

    /**
     * Reads the fallback image, itemIndex and rounding flag from styled attributes; recycle in
     * finally releases the TypedArray even if a read throws.
     */
    init {
        val a =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CampaignView, 0, 0)
        try {
            mFallbackImage = a.getResourceId(R.styleable.CampaignView_icon, 0)
            itemIndex = a.getInteger(R.styleable.CampaignView_itemIndex, 0)
            curvedFromLeftBottom = a.getBoolean(R.styleable.CampaignView_curvedFromLeftBottom, false);
        } finally {
            a.recycle()
        }
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
    }
}
