/*
 * Shows reward items in a RecyclerView and greys out any reward whose required_progress_amount is
 * above the adapter's amt balance. The caller replaces the list with updateRewardAdapterData and
 * sets amt and the click listener. onBindViewHolder passes the item, amt and listener to the
 * holder and stores the row position in the item view's tag. The holder loads the image, then sets
 * the texts, colors, point icon and accessibility description. For unlocked rewards only, it
 * installs a click handler that drops clicks within one second of the last accepted one and reads
 * the position back from the tag.
 */
package com.evretro.mobile.presentation.adapter.rewards

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.evretro.mobile.R
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.RewardItem
import com.evretro.mobile.presentation.util.GlideApp

class RewardsStoreAdapter : RecyclerView.Adapter<RewardsStoreAdapter.RewardStoreViewHolder>() {

    /**
     * The list is replaced as a whole, not merged, by updateRewardAdapterData. It starts empty, so
     * getItemCount is zero until data arrives.
     */
    private var mRewardItems: List<RewardItem> = mutableListOf()
    private var mOfferListener: RewardStoreClickListner? = null
    /**
     * Balance compared against each reward at bind time. It is a plain property, so setting it
     * does not refresh visible rows until something rebinds them, such as the notifyDataSetChanged
     * in updateRewardAdapterData.
     */
    var amt = 0

    /**
     * Every row uses the same layout, so the view type argument is ignored.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RewardStoreViewHolder {
        val viewType = R.layout.recycler_reward_item
        val view = LayoutInflater.from(viewGroup.context).inflate(viewType, viewGroup, false)
        return RewardStoreViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mRewardItems.size
    }

    interface RewardStoreClickListner {
        fun onRewardItemClick(rewardItem: RewardItem,position:Int)
    }

    fun setRewardItemClickListner(listner: RewardsStoreAdapter.RewardStoreClickListner) {
        mOfferListener = listner
    }

    fun updateRewardAdapterData(rewardList: List<@JvmSuppressWildcards RewardItem>) {
        mRewardItems = rewardList
        // Rebinds every visible row, so a new amt set before this call also takes effect.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RewardStoreViewHolder, i: Int) {
        viewHolder.bindContent(mRewardItems[i],amt,mOfferListener)
        // The click handler in bindContent casts this tag back to Int as the row position. It is
        // set on every bind, so a recycled view carries its current position.
        viewHolder.itemView.tag = i
    }

    class RewardStoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both timestamps belong to the holder, not the reward, so they persist when the holder is
         * rebound to another item. mLastClickTime starts at 0, so the first click always passes.
         */
        private var mLastClickTime: Long = 0
        private var mClickTime: Long = 0
        /**
         * In milliseconds, compared against differences of System.currentTimeMillis.
         */
        private val DOUBLE_CLICK_TIME_DELTA: Long = 1000

        private val tvRewardName = itemView.findViewById<TextView>(R.id.tv_reward_name)
        private val tvRewardPoint = itemView.findViewById<TextView>(R.id.tv_reward_amount)
        private val ivRewardImage = itemView.findViewById<ImageView>(com.evretro.nutritiontool.R.id.offer_item_image_view)
        private val viewGreyOut = itemView.findViewById<View>(R.id.view_grey_out)
        private val rewardsStoreItemLayout = itemView.findViewById<View>(R.id.rewards_store_item_layout)

        @SuppressLint("SetTextI18n")
        fun bindContent(
            reward: RewardItem,
            amt: Int,
            listner: RewardsStoreAdapter.RewardStoreClickListner?
        ) {
            val crossFadeFactory = DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build()
            // One gradient drawable covers three cases: while loading (placeholder), when the URL
            // is null (fallback) and when the load fails (error). The loaded image then
            // cross-fades in.
            GlideApp.with(ivRewardImage.context)
                .load(reward.image_url)
                .fallback(R.drawable.default_background_gradient)
                .error(R.drawable.default_background_gradient)
                .placeholder(R.drawable.default_background_gradient)
                .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                .into(ivRewardImage)

            // A second request for the same image_url into the same view, issued through
            // DiskCacheFetcher after the Glide request.
            DiskCacheFetcher.load(reward.image_url)
                    .into(ivRewardImage)
                    .submit()

            tvRewardName.text = reward.name
            tvRewardPoint.text = reward.required_progress_amount.toString()
            // Example: with amt 50, a reward needing 75 is greyed out, while one needing exactly
            // 50 falls to the unlocked branch.
            if (amt < reward.required_progress_amount) {
                viewGreyOut.visibility = View.VISIBLE
                tvRewardName.setTextColor(ContextCompat.getColor(tvRewardName.context, R.color.menu_text_non_selected_color))
                tvRewardPoint.setTextColor(ContextCompat.getColor(tvRewardPoint.context, R.color.menu_text_non_selected_color))
                tvRewardPoint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(tvRewardPoint.context, R.drawable.ic_point_grey), null, null, null)
                // Reads as name, "requires", points, "to unlock", each part joined by the
                // spaced_string resource.
                rewardsStoreItemLayout.contentDescription = tvRewardName.text.toString()+itemView.context.getString(R.string.spaced_string)+itemView.context.getString(R.string.requires)+itemView.context.getString(R.string.spaced_string)+ tvRewardPoint.text.toString()+itemView.context.getString(R.string.spaced_string)+itemView.context.getString(R.string.to_unlock)
                // a recycled holder must not keep the listener of a previously bound unlocked reward
                itemView.setOnClickListener(null)
            }else{
                tvRewardName.setTextColor(ContextCompat.getColor(tvRewardName.context, R.color.order_drive_thru))
                tvRewardPoint.setTextColor(ContextCompat.getColor(tvRewardPoint.context, R.color.order_drive_thru))
                    tvRewardPoint.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(tvRewardPoint.context, R.drawable.ic_point_large), null, null, null)
                viewGreyOut.visibility = View.GONE
                // Reads as "unlock", name, "with reward points", points, joined by spaced_string.
                rewardsStoreItemLayout.contentDescription = itemView.context.getString(R.string.unlock)+itemView.context.getString(R.string.spaced_string)+tvRewardName.text.toString()+itemView.context.getString(R.string.spaced_string)+itemView.context.getString(R.string.with_reward_points)+itemView.context.getString(R.string.spaced_string)+tvRewardPoint.text.toString()

                itemView.setOnClickListener {
                    //prevent double click
                    mClickTime = System.currentTimeMillis()
                    // Example: clicks at 10000 and 10600 ms differ by 600, which is not above
                    // 1000, so the second is ignored. A click at 11001 differs by 1001 and reaches
                    // the listener.
                    if (mClickTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {

                        mLastClickTime = mClickTime
                        val position = itemView.tag as Int
                        // The reward was captured at bind time, and the listener may be null, in
                        // which case the click is consumed silently.
                        listner?.onRewardItemClick(reward,position)
                    }
                }
            }
        }
    }
}
