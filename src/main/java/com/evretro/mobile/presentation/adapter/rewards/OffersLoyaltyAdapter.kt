/*
 * Builds a RecyclerView of offer tiles in two sections: an optional uploaded-offers section and a
 * main offers section, each opened by the shared header layout. A footer sits between the sections
 * and expands or collapses the uploaded section. Callers push data through updateOffersAdapterData
 * and updateOffersUploadedAdapterData. getItemCount, getItemViewType and onBindViewHolder each
 * derive the rows from the visible uploaded list size and the main list size, so all three must
 * keep the same position arithmetic. Listeners set after construction receive offer taps,
 * promotion-image taps and the first main tile for an animation.
 */
package com.evretro.mobile.presentation.adapter.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.util.GlideApp

class OffersLoyaltyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    companion object {
        // uploaded offers header, footer and offers header that precede the main list items
        private const val maxNumberOfHeadersAndFooters = 3
    }

    // Constants
    private val DEFAULT_UPLOADED_OFFER_COUNT = 2

    // Data
    private val mContext: Context
    /**
     * Main offers, bound after every header and footer row; null counts as empty.
     */
    private var mOffersList: List<Offer>? = null
    /**
     * Full uploaded list as last supplied, kept so the footer can switch between showing two items
     * and showing all of them.
     */
    private var mOffersListUploaded: List<Offer>? = null
    /**
     * Uploaded items actually laid out: either the first DEFAULT_UPLOADED_OFFER_COUNT items of
     * mOffersListUploaded or all of it, depending on viewExpanded.
     */
    private var mOffersListUploadedVisible: List<Offer>? = null

    // Expandable state
    private var viewExpanded: Boolean = false

    // Listeners
    private var mOfferListener: OfferClickListener? = null
    private var mOfferListHeaderListener: OfferListHeaderListener? = null
    private var fromOffer: Boolean = false
    private var mRewardUnlockAnimListener: RewardUnlockAnimListener? = null
    private var mShowPromotion: Boolean = false //Promotion tile needs to be shown at the top of the list
    /**
     * Read by HeaderViewHolder: any value other than -1 can zero the title's top margin, and 1
     * adds large top padding.
     */
    private var mType: Int = -1
    private var fromUploadOffer: Boolean = false
    private var fromHome : Boolean = false

    interface OfferClickListener {
        fun onOfferClick(offer: Offer, position: Int)
    }

    interface RewardUnlockAnimListener {
        fun <T : View?> onRewardItemAnimation(view: T)
    }

    interface OfferListHeaderListener {
        fun onOfferListHeaderClick()
    }

    /**
     * Delegates with fromOffer false, so headers built through this constructor never show the
     * text title, only the promotion image when showPromotion is true.
     */
    constructor(context: Context, showPromotion: Boolean, fromUploadOffer: Boolean) : this(
        context,
        fromOffer = false,
        mType = -1,
        fromUploadOffer,
        mFromHome = false
    ) {
        mShowPromotion = showPromotion
    }

    constructor(context: Context, fromOffer: Boolean, mType: Int, fromUploadOffer: Boolean, mFromHome: Boolean) {
        mContext = context
        this.fromOffer = fromOffer
        this.mType = mType
        this.fromUploadOffer = fromUploadOffer
        this.fromHome = mFromHome
    }

    fun setOfferClickListener(listener: OfferClickListener?) {
        mOfferListener = listener
    }

    fun setOfferListHeaderListener(offerListHeaderListener: OfferListHeaderListener?) {
        mOfferListHeaderListener = offerListHeaderListener
    }

    fun setRewardUnlockAnim(listener: RewardUnlockAnimListener?) {
        mRewardUnlockAnimListener = listener
    }

    /**
     * Only stores the flag; headers pick it up the next time they are bound, because nothing is
     * redrawn here.
     */
    fun updateShowPromotion(showPromotion: Boolean) {
        this.mShowPromotion = showPromotion
    }

    /**
     * View types are CellTypes ordinals, so this must test the same ordinals that getItemViewType
     * returns; both header types share one layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = viewGroup.context
        val inflater = LayoutInflater.from(context)
        var view: View
        return if (viewType == CellTypes.UPLOADED_OFFERS_HEADER.ordinal || viewType == CellTypes.OFFERS_HEADER.ordinal) {
            view = inflater.inflate(R.layout.offer_top_header, viewGroup, false)
            HeaderViewHolder(view)
        } else if (viewType == CellTypes.FOOTER.ordinal) {
            view = inflater.inflate(R.layout.offer_item_view_more_footer, viewGroup, false)
            FooterViewHolder(view)
        } else {
            view = inflater.inflate(R.layout.recycler_reward_offer_item, viewGroup, false)
            OfferViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Get size of offers list and uploaded offer list.
        val offerListSize = mOffersList?.size ?: 0
        // Rows are decided by the visible uploaded list, not the full one, so collapsing the
        // section shifts every later position.
        val offerUploadedListSize = mOffersListUploadedVisible?.size ?: 0
        //the layout depends on whether uploaded offers are shown
        return if (offerUploadedListSize > 0) {
            // With 2 visible uploaded and 3 main offers: 0 uploaded header, 1–2 uploaded offers, 3
            // footer, 4 offers header, 5–7 main offers.
            when (position) {
                // if the adapter position is 0, return UPLOADED_OFFERS_HEADER
                0 ->
                    CellTypes.UPLOADED_OFFERS_HEADER.ordinal
                // if the adapter position is less or equal to list size return OFFER
                in 1..offerUploadedListSize ->
                    CellTypes.OFFER.ordinal
                // if the adapter position is right after the uploaded list return FOOTER
                offerUploadedListSize + 1 ->
                    CellTypes.FOOTER.ordinal
                // right after the footer, return OFFERS_HEADER if the main list is not empty
                offerUploadedListSize + 2 ->
                    if (offerListSize > 0) {
                        CellTypes.OFFERS_HEADER.ordinal
                    } else {
                        CellTypes.OFFER.ordinal
                    }
                //for all other cases return OFFER
                else -> {CellTypes.OFFER.ordinal}
            }
        } else {
            // Without uploaded rows, position 0 is the offers header and offer N sits at position
            // N + 1.
            if (offerListSize > 0) {
                if (position == 0) {
                    CellTypes.OFFERS_HEADER.ordinal
                } else {
                    CellTypes.OFFER.ordinal
                }
            } else {
                CellTypes.OFFER.ordinal
            }
        }
    }

    /**
     * Turns an adapter position back into a list index by subtracting the header and footer rows
     * laid out by getItemViewType.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Size of the new uploaded list
        val offerUploadedListSize = mOffersListUploadedVisible?.size ?: 0
        when (viewHolder) {
            is HeaderViewHolder -> {
                viewHolder.bindContent(mOfferListHeaderListener)
            }
            is FooterViewHolder -> {
                // The view all/less toggle appears only when the full uploaded list holds more
                // than DEFAULT_UPLOADED_OFFER_COUNT items, so with two or fewer nothing can be
                // expanded.
                viewHolder.bindContent(
                    mOffersListUploaded?.size ?: 0 > DEFAULT_UPLOADED_OFFER_COUNT
                )
            }
            is OfferViewHolder -> {
                if (offerUploadedListSize > 0) {
                    //get offer list item as per condition based on adapter position
                    val offer: Offer = when {
                        // Positions 1..n map to uploaded indices 0..n-1 because position 0 is the
                        // uploaded header.
                        position <= offerUploadedListSize -> {
                            // item from the visible uploaded list
                            mOffersListUploadedVisible!![position - 1]
                        }
                        else -> {
                            // item from the main list, after the uploaded list, its header, footer and the offers header
                            mOffersList!![position - (offerUploadedListSize + maxNumberOfHeadersAndFooters)]
                        }
                    }
                    // Passes the adapter position, not the list index, so click callbacks and view
                    // tags number rows across both sections.
                    viewHolder.bindContent(offer, mOfferListener, position)
                } else {
                    //fetch the offer from the main list (Uploaded offer list is not present)
                    val offer = mOffersList!![position - 1]
                    // Position 1 is the first main offer when there is no uploaded section; only
                    // that tile is handed to the animation listener.
                    if (null != mRewardUnlockAnimListener && position == 1) {
                        mRewardUnlockAnimListener!!.onRewardItemAnimation(viewHolder.itemView)
                    }
                    viewHolder.bindContent(offer, mOfferListener, position)
                }
            }
        }
    }

    /**
     * Serves both UPLOADED_OFFERS_HEADER and OFFERS_HEADER rows and tells them apart through
     * itemViewType.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        private val headerTitleView: TextView = itemView.findViewById(R.id.your_offers_text_view)
        private val imageView : ImageView = itemView.findViewById(R.id.promotionImage)


        fun bindContent(mOfferListHeaderListener: OfferListHeaderListener?) {
            // Both views are hidden first so a recycled header never keeps visibility from its
            // previous binding.
            imageView.visibility = View.GONE
            headerTitleView.visibility = View.GONE
            // When the promotion flag is set, every header row shows the promotion image instead
            // of a title, including the one between the sections.
            if (mShowPromotion) {
                imageView.visibility = View.VISIBLE
                imageView.setOnClickListener { mOfferListHeaderListener!!.onOfferListHeaderClick() }
            }else if (fromOffer && RemoteConfigValues.getLoyaltyMobileFlag()) {
                headerTitleView.setText(R.string.uploaded_offer)
                headerTitleView.visibility = View.VISIBLE
                // The title defaults to the uploaded-offers text and switches to the
                // available-offers text only on the main section's header.
                if (itemViewType == CellTypes.OFFERS_HEADER.ordinal) headerTitleView.setText(
                    R.string.available_offers
                )
                // Remove top margin unless opened from uploaded offers or home
                if(mType != -1 && !fromUploadOffer && !fromHome) (headerTitleView.layoutParams as LinearLayout.LayoutParams).topMargin = 0
            }
            // Extra top padding when mType is 1
            if(mType == 1){
                // This padding is applied whether or not the title is visible.
                headerTitleView.setPadding(headerTitleView.paddingLeft,
                    mContext.resources.getDimension(R.dimen.padding_large).toInt(), headerTitleView.paddingRight, headerTitleView.paddingBottom)
            }
        }

    }

    /**
     * Sits right after the last visible uploaded offer and controls how many uploaded offers are
     * shown.
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        private val collapseExpandTextView: TextView = itemView.findViewById<View>(R.id.view_all_less) as TextView

        /**
         * The style is applied once at creation so the arrow and label match the current
         * viewExpanded state.
         */
        init {
            // Order matters: the visible list is swapped before the redraw, so getItemCount and
            // the positions already reflect the new size when rows are rebound.
            collapseExpandTextView.setOnClickListener {
                toggleVisibleUploadedOffers()
                updateTextViewStyle()
                notifyDataSetChanged()
            }
            updateTextViewStyle()

        }

        fun bindContent(shouldShowCollapseExpandText: Boolean) {
            if (!shouldShowCollapseExpandText) {
                collapseExpandTextView.visibility = View.GONE
            } else {
                collapseExpandTextView.visibility  = View.VISIBLE
            }
        }

        /**
         * Arrow and label follow viewExpanded: up arrow with view less when expanded, down arrow
         * with view all when collapsed.
         */
        private fun updateTextViewStyle(){
            // set the top margin of the view all/less text
            (collapseExpandTextView.layoutParams as ConstraintLayout.LayoutParams).setMargins(0,mContext.resources.getDimension(R.dimen.dimen_20_dp).toInt(),0,0)

            val arrowImageId = if (viewExpanded) {
                R.drawable.ic_blue_up_arrow
            } else {
                R.drawable.ic_blue_down_arrow
            }
            val titleTextId = if (viewExpanded) {
                R.string.view_less
            } else {
                R.string.view_all
            }
            collapseExpandTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowImageId, 0)
            collapseExpandTextView.setText(titleTextId)
        }

    }

    /**
     * Each section adds its items plus one header, and the uploaded section also adds the footer.
     * For example, 2 uploaded and 3 main offers give 4 + 4 = 8 rows. Both lists empty give 0 rows,
     * with no headers.
     */
    override fun getItemCount(): Int {
        val offerUploadedListSize = mOffersListUploadedVisible?.size ?: 0
        val offerListSize = mOffersList?.size ?: 0
        var itemCount = 0
        if (offerUploadedListSize > 0) {
            itemCount = offerUploadedListSize +2
        }
        if (offerListSize > 0) {
            itemCount += offerListSize + 1
        }
        return itemCount
    }

    /**
     * Replaces the main list and redraws every row, since header positions may move.
     */
    fun updateOffersAdapterData(offersList: List<Offer>?) {
        mOffersList = offersList
        notifyDataSetChanged()
    }

    /**
     * Shows at most DEFAULT_UPLOADED_OFFER_COUNT items after each update while collapsed, and all
     * items while expanded, matching the footer's arrow. A null list becomes an empty visible
     * list, which removes the whole uploaded section.
     */
    fun updateOffersUploadedAdapterData(offersList: List<Offer>?) {
        mOffersListUploaded = offersList
        mOffersListUploadedVisible = if (viewExpanded) {
            offersList ?: listOf()
        } else {
            offersList?.take(DEFAULT_UPLOADED_OFFER_COUNT) ?: listOf()
        }
        notifyDataSetChanged()
    }

    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        private val mOfferNameText: TextView = itemView.findViewById(com.evretro.nutritiontool.R.id.offer_item_text_view)
        private val mOfferImage: ImageView = itemView.findViewById(com.evretro.nutritiontool.R.id.offer_item_image_view)
        private val mOfferType: TextView = itemView.findViewById(R.id.offer_text)

        /**
         * Binds image, title, type badge, click handling and a position-based tag for one offer
         * tile.
         */
        fun bindContent(
            recycledOffer: Offer,
            listener: OfferClickListener?,
            position: Int
        ) {
            // The image URL is built from the offer's message-centre image and its image URL
            // together.
            val url = Endpoints.buildUrlForOfferImage(
                itemView.context,
                recycledOffer.msgCtrImage,
                recycledOffer.imageUrl
            )
            // Cross-fading with this flag fades the placeholder out while the loaded image fades
            // in.
            val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            // The same gradient drawable covers a null URL, a failed load and the wait before
            // loading ends.
            GlideApp.with(mOfferImage.context)
                .load(url)
                .fallback(R.drawable.default_background_gradient)
                .error(R.drawable.default_background_gradient)
                .placeholder(R.drawable.default_background_gradient)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(mOfferImage)

            mOfferNameText.text = recycledOffer.offerTitle
            // Reward status is checked first, so a reward that also carries a scanned value always
            // gets the reward badge.
            if (recycledOffer.isReward) {
                // rewards should have highest priority
                mOfferType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_point_large, 0, 0, 0)
                mOfferType.setTextColor(ContextCompat.getColor(mOfferImage.context, R.color.take_shot_red_circle_color))
                mOfferType.text = mOfferImage.context.getString(R.string.reward_title)
            } else if (recycledOffer.scanned != null){
                // A scanned offer gets the scan icon; a not-scanned offer gets the same plain
                // offer icon as one with no scanned value.
                if(recycledOffer.scanned!!){
                    // is scanned
                    mOfferType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.offer_scan_icon, 0, 0, 0)
                }else{
                    // is not scanned
                    mOfferType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_offer_icon_med, 0, 0, 0)
                }
            } else {
                mOfferType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_offer_icon_med, 0, 0, 0)
            }

            // The listener is optional, but tapping a non-reward tile still records the survey
            // event even without one.
            itemView.setOnClickListener{
                listener?.onOfferClick(recycledOffer, position)
                if(!recycledOffer.isReward){
                    SurveyManager.engage(EvretroApplication.getInstance(),SurveyManager.OFFER_TAPPED)
                }
            }

            // The tag combines the offer tag string with the adapter position, so tiles in either
            // section carry distinct tags.
            mOfferNameText.tag = itemView.resources.getString(R.string.offer_tag) + position

        }
    }

    /**
     * Used through ordinal as RecyclerView view-type ints; onCreateViewHolder, getItemViewType and
     * HeaderViewHolder all compare these ordinals.
     */
    enum class CellTypes {
        UPLOADED_OFFERS_HEADER,
        OFFERS_HEADER,
        FOOTER,
        OFFER
    }


    /**
     * Only updates state. Callers must refresh the footer's style and notify the adapter, as the
     * footer's click handler does.
     */
    private fun toggleVisibleUploadedOffers() {
        viewExpanded = !viewExpanded
        if (viewExpanded) {
            mOffersListUploadedVisible = mOffersListUploaded
        } else {
            // Collapsing takes the first DEFAULT_UPLOADED_OFFER_COUNT items again, and an absent
            // full list gives an empty visible list.
            mOffersListUploadedVisible = mOffersListUploaded?.take(DEFAULT_UPLOADED_OFFER_COUNT) ?: listOf()
        }
    }

}
