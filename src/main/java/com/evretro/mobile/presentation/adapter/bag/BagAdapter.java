/*
 * Turns a shopping bag into one RecyclerView list: zero to two header rows for an applied reward
 * and/or offer (plus a recommendation card), one row per bag item, and a single footer holding
 * add-more, upsell suggestions, disclaimers and the price breakdown. Callers push state through
 * the setters, most of which call notifyDataSetChanged; getItemCount derives headerRowCount, and
 * getItemViewType and onBindViewHolder use it to map positions to rows. Taps are forwarded to
 * ActionListener and RecommendationClickListener rather than handled here. Sodium disclaimer
 * images are scaled to disclaimerHeight, which item binding captures from a title's line height.
 */
package com.evretro.mobile.presentation.adapter.bag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.Fee;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.BagItemFormatter;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroBannerView;
import com.evretro.mobile.presentation.widget.EvretroCheckableImageButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BagAdapter extends RecyclerView.Adapter<BagAdapter.BaseViewHolder> {

    /**
     * Header rows always come first, then item rows, then exactly one footer at the last position.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Several click handlers call this without a null check, so it must be set before rows can be
     * tapped.
     */
    protected ActionListener mActionListener;
    /**
     * Set by setBag; item and footer binding read its location, totals, fees and upsell counter
     * directly.
     */
    private ShoppingBag mBag;
    /**
     * Holds the same list reference the bag returned in setBag, not a copy.
     */
    private List<BagItem> mItems = new ArrayList<>();
    /**
     * Favorite state is decided with List.contains, so it depends on how BagItem defines equality.
     */
    private List<BagItem> mFavoriteBagItems = new ArrayList<>();
    /**
     * Taken from the first parent passed to onCreateViewHolder; the bind helpers that use it rely
     * on a holder having been created first.
     */
    private Context mContext;
    private Offer mOffer;
    private Offer mReward;
    /**
     * While true, item prices are hidden, quantity buttons are disabled, footer prices are hidden
     * and the upsell card is not clickable.
     */
    private boolean mLoading = false;
    private Recommendation mRecommendation = null;
    /**
     * Recomputed on each getItemCount call: 1 when only an offer or only a reward is set, 2 when
     * both are.
     */
    private int headerRowCount = 0;
    private boolean mShowError;
    /**
     * Together with mIsButtonClicked, this suppresses the spoken "added to the bag" announcement
     * on the first item row.
     */
    private boolean mIsFromTopBagIcon = false;
    /**
     * Set by the edit, favorite and quantity taps, so the announcement only plays before the user
     * has acted on a row.
     */
    private boolean mIsButtonClicked = false;
    private RecommendationClickListener mRecommendationClickListener;
    /**
     * Final so the upsell adapter built in toggleUpsellView and this class share one list; its
     * contents are replaced or shrunk in place.
     */
    private final ArrayList<SalesItem> mUpsellItems = new ArrayList<>();
    /**
     * One instance reused by every footer bind; setupFeesView reloads its fee list and location
     * each time.
     */
    private FeesAdapter feesAdapter = new FeesAdapter();
    private EvretroLocation mLocation = null;
    /**
     * Rebuilt on every footer bind; updateUpsellData calls it directly, so a footer must have been
     * bound before upsell data arrives.
     */
    private UpsellBagViewAdapter mUpsellBagViewAdapter;
    private Disclaimer mSodiumDisclaimer;
    /**
     * Line height of the most recently bound item title, used as the target height for disclaimer
     * images.
     */
    private int disclaimerHeight;
    /**
     * Built lazily in bindOfferLayout and toggleUpsellView; the offer-removal and upsell click
     * handlers use whichever instance was built last.
     */
    private AnalyticsCore mAnalyticsCore;
    /**
     * Used only to look up a combo's menu item so its combo number can be shown.
     */
    private final MenuCore mMenuCore;

    public BagAdapter(@NonNull final MenuCore menuCore) {
        mMenuCore = menuCore;
    }

    /**
     * Replaces the reference and rebinds everything so each row's favorite toggle reflects the new
     * list.
     */
    public void setFavoriteBagItems(List<BagItem> items) {
        mFavoriteBagItems = items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the disclaimer takes effect on the next bind of the footer or item rows.
     */
    public void setSodiumDisclaimer(Disclaimer disclaimer) {
        mSodiumDisclaimer = disclaimer;
    }

    /**
     * Rebinds only position 0, which is where the recommendation card sits when a header row
     * exists.
     */
    public void setRecommendation(final Recommendation recommendation) {
        mRecommendation = recommendation;
        notifyItemChanged(0);
    }

    public void setRecommendationClickListener(final RecommendationClickListener recommendationClickListener) {
        mRecommendationClickListener = recommendationClickListener;
    }

    /**
     * Does not notify; it only affects the accessibility announcement the next time the first item
     * binds.
     */
    public void setIsFromTopBagIcon(final boolean mIsFromTopBagIcon) {
        this.mIsFromTopBagIcon = mIsFromTopBagIcon;
    }

    @Override
    public int getItemViewType(final int position) {
        // With an empty bag and no offer or reward the count is 1, so position 0 falls through to
        // the footer branch.
        if (position < headerRowCount) {
            return VIEW_TYPE_HEADER;
        } else if (position == this.getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public List<BagItem> getItems() {
        return mItems;
    }

    /**
     * Drives the hiding of the footer, the add-more button and the footer prices.
     */
    private boolean bagIsEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Does not notify; setBag relies on the setOffer call that follows to trigger the rebind.
     */
    private void setItems(List<BagItem> items) {
        mItems = items;
    }

    public void setOffer(Offer offer) {
        mOffer = offer;
        notifyDataSetChanged();
    }

    /**
     * When the loyalty flag is off the call is ignored entirely, so mReward keeps whatever value
     * it had.
     */
    public void setReward(Offer reward) {
        if (RemoteConfigValues.getLoyaltyMobileFlag()) {
            mReward = reward;
            notifyDataSetChanged();
        }
    }

    /**
     * Order matters: items are stored first so that the notifyDataSetChanged inside setOffer (and
     * setReward) also covers the new item list.
     */
    public void setBag(ShoppingBag bag) {
        mBag = bag;
        setItems(mBag.getItems());
        setOffer(mBag.getOffer());
        if (RemoteConfigValues.getLoyaltyMobileFlag()) {
            setReward(mBag.getmReward());
        }
        // The location is read by upsell, fee and price formatting during the binds that follow.
        mLocation = mBag.getLocation();
    }

    /**
     * Clears and refills the shared final list instead of replacing it, so the upsell adapter
     * holding the same reference sees the new items.
     */
    public void updateUpsellData(List<SalesItem> items) {
        if(!mUpsellItems.isEmpty()) {
            mUpsellItems.clear();
        }
        mUpsellItems.addAll(items);
        mUpsellBagViewAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Full rebind because loading changes price visibility, quantity enablement and footer totals
     * across all rows.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
        notifyDataSetChanged();
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }

        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recycler_bag_header, parent, false);
            return new BagHeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recycler_bag_footer, parent, false);
            return new BagFooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recycler_bag, parent, false);
            return new BaseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof BagHeaderViewHolder) {
            bindHeader((BagHeaderViewHolder) holder, position);
        } else if (holder instanceof BagFooterViewHolder) {
            bindFooter((BagFooterViewHolder) holder);
        } else {
            // Converts the adapter position to an index into mItems; with one header row, position
            // 3 maps to item 2.
            bindBagItem(holder, position - headerRowCount);
        }
    }

    private void bindHeader(BagHeaderViewHolder holder, int position) {
        // The recommendation card and the offer card both live in the same header layout, so every
        // header row binds both.
        bindRecommendationLayout(holder);
        bindOfferLayout(holder, position);
    }

    /**
     * Content and visibility are set first, then toggleItemViewAsRequired may hide the whole
     * footer, then the sodium disclaimer and prices are filled in.
     */
    private void bindFooter(BagFooterViewHolder holder) {
        bindFooterElements(holder);
        toggleItemViewAsRequired(holder);
        updateSodiumDisclaimer(holder);
        updateFooterPrices(holder);
    }

    private void bindFooterElements(BagFooterViewHolder holder) {
        // The upsell card is handled before the empty-bag check, so its adapter is rebuilt even
        // when the bag has no items.
        toggleUpsellView(holder);
        if (getItems().isEmpty()) {
            holder.addMoreButton.setVisibility(View.GONE);
            holder.disclaimerText.setVisibility(View.GONE);
        } else {
            bindButtonGroup(holder);
            holder.disclaimerText.setVisibility(View.VISIBLE);

            // Users whose country matches Canada get the Canadian initials substituted into the
            // disclaimer format; everyone else gets an empty string in that slot. A guest has no
            // stored user, so the device's country stands for it, as when an order is started.
            String country = CoreConfig.customerCoreInstance().isUserLoggedIn() ? CoreConfig.customerCoreInstance().retrieveCurrentUser().getCountry() : Locale.getDefault().getCountry();
            String disclaimerText = country.equals(Locale.CANADA.getCountry())
                    ? String.format(mContext.getString(R.string.bag_disclaimer), mContext.getString(R.string.canada_initials))
                    : String.format(mContext.getString(R.string.bag_disclaimer), "");

            holder.disclaimerText.setText(disclaimerText);
        }

        // The order-limit error flag set through setOrderLimitError turns the disclaimer red;
        // otherwise it uses the normal gray text.
        if (mShowError) {
            holder.disclaimerText.setTextColor(ContextCompat.getColor(mContext, R.color.evretro_red));
        } else {
            holder.disclaimerText.setTextColor(ContextCompat.getColor(mContext, R.color.evretro_dark_gray_text));
        }
    }

    /**
     * Hides the card when there is no recommendation; otherwise it fills the titles and image and
     * wires the click.
     */
    private void bindRecommendationLayout(BagHeaderViewHolder holder) {
        if (mRecommendation == null) {
            holder.recommendationLayout.setVisibility(View.GONE);
        } else {
            holder.recommendationLayout.setVisibility(View.VISIBLE);
            holder.recommendationTitle1.setText(mRecommendation.getTitle1());

            // Joins calorie and price ranges with " | " only when both are present; with only one,
            // that one is shown alone, and with neither the second title is empty.
            String info = "";

            if (!TextUtils.isEmpty(mRecommendation.getCalorieRange())) {
                info += mRecommendation.getCalorieRange();
            }

            if (!TextUtils.isEmpty(mRecommendation.getPriceRange())) {
                if (!TextUtils.isEmpty(info)) {
                    info += " | ";
                }

                info += mRecommendation.getPriceRange();
            }

            holder.recommendationTitle2.setText(info);

            String url = Endpoints.buildUrlForProductImage(holder.recommendationImage.getContext(), mRecommendation.getImage());

            // The image is loaded into the view through Glide, and the same URL is also submitted
            // through DiskCacheFetcher.
            GlideApp.with(holder.recommendationImage.getContext())
                    .load(url)
                    .into(holder.recommendationImage);

            DiskCacheFetcher
                    .load(url)
                    .into(holder.recommendationImage)
                    .submit();

            holder.recommendationLayout.setOnClickListener(view -> {
                // Exactly one recommended item takes the single-item path; any other count,
                // including zero, takes the multiple-item path.
                if (mRecommendation.getRecommendedItems().size() == 1) {
                    mRecommendationClickListener.onSingleItemRecommendationClicked(mRecommendation);
                } else {
                    mRecommendationClickListener.onMultipleItemRecommendationClicked(mRecommendation);
                }
            });
        }
    }

    /**
     * Row 0 shows the reward if there is one, else the offer; row 1 always shows the offer, so
     * with both applied the reward is first and the offer second.
     */
    private void bindOfferLayout(BagHeaderViewHolder holder, int position) {
        // A fresh analytics instance is built on every header bind and kept in the field for the
        // removal handler below.
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        final Offer offer;

        if (position == 0) {
            if (mReward != null) {
                offer = mReward;
                // The section header text is shown only on row 0 and hidden on row 1, so it
                // appears once above the offer cards.
                holder.headerText.setVisibility(View.VISIBLE);
            } else if (mOffer != null) {
                offer = mOffer;
                holder.headerText.setVisibility(View.VISIBLE);
            } else {
                offer = null;
            }
        } else {
            offer = mOffer;
            holder.headerText.setVisibility(View.GONE);
        }

        if (offer == null) {
            holder.offerView.setVisibility(View.GONE);
        } else {
            holder.offerView.setVisibility(View.VISIBLE);

            // Rewards and offers differ only in icon, title text and title color; the subtitle
            // always shows the offer title.
            if (offer.getIsReward()) {
                holder.offerItemIconImageView.setImageResource(R.drawable.ic_point_large);
                holder.offerTitle.setText(R.string.reward_applied);
                holder.offerTitle.setTextColor(ContextCompat.getColor(mContext, R.color.rewards_offers_bag_text_color));
            } else {
                holder.offerTitle.setText(R.string.offer_applied);
                holder.offerTitle.setTextColor(ContextCompat.getColor(mContext, R.color.use_it_later));
                holder.offerItemIconImageView.setImageResource(R.drawable.ic_offer_icon_med);
            }

                holder.offerSubtitle.setVisibility(View.VISIBLE);
                holder.offerSubtitle.setText(offer.getOfferTitle());


            holder.removeOfferButton.setImageResource(R.drawable.ic_cross_with_bubble_black);

            // Tapping the card opens a details dialog built from the offer captured at bind time,
            // not from the current mOffer or mReward.
            holder.offerLayout.setOnClickListener(offerView -> {

                EvretroAlertBuilder builder = new EvretroAlertBuilder(offerView.getContext());

                View view = View.inflate(offerView.getContext(), R.layout.dialog_offer_details, null);
                builder.setView(view);

                TextView title = view.findViewById(R.id.offer_details_coupon_title_text_view);
                title.setText(offer.getOfferTitle());

                if (!TextUtils.isEmpty(offer.getOfferSubtitle())) {
                    TextView subTitle = view.findViewById(R.id.offer_details_coupon_subtitle_text_view);
                    subTitle.setText(offer.getOfferSubtitle());
                } else {
                    View subTitle = view.findViewById(R.id.offer_details_coupon_subtitle_text_view);
                    subTitle.setVisibility(View.GONE);
                }

                TextView legal = view.findViewById(R.id.offer_details_legal_info_text_view);
                legal.setText(offer.getTerms());

                // The expiry string is expected as eight digits, month-day-year, and is shown with
                // slashes; a parse failure is logged and the expiry text is left as the layout
                // defines it.
                try {
                    if (offer.getOfferExpireDate() != null) {
                        Date newDate = new SimpleDateFormat("MMddyyyy").parse(offer.getOfferExpireDate());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        TextView expires = view.findViewById(R.id.offer_details_expires_text_view);
                        expires.setText(String.format(offerView.getContext().getString(R.string.offers_expires), dateFormat.format(newDate)));
                    }
                } catch (Exception exception) {
                    EvretroLog.Log(exception.getLocalizedMessage());
                }

                ImageView image = view.findViewById(R.id.offer_details_coupon_image_view);

                // The offer image URL is built from both the offer image value and its image URL;
                // the dialog image is loaded like the other images here.
                String url = Endpoints.buildUrlForOfferImage(view.getContext() ,offer.getOfferImage(), offer.getImageUrl());

                GlideApp.with(image.getContext())
                        .load(url)
                        .into(image);

                DiskCacheFetcher
                        .load(url)
                        .into(image)
                        .submit();

                builder.setPositiveButton(R.string.offer_dismiss, null);
                builder.show();
            });

            // Uses the holder's position at click time, so a row that has moved since binding
            // still removes the right thing.
            holder.removeOfferButton.setOnClickListener(imageView -> {
                // On row 0 a reward takes priority over an offer, matching what bindOfferLayout
                // displayed there.
                if (holder.getBindingAdapterPosition() == 0 && mReward != null) {
                    mAnalyticsCore.trackRemoveRewardRedemptionEvent(mReward.getOfferTitle());
                    mActionListener.onRemoveReward();
                    // The header text is hidden right away only when nothing else will remain in
                    // the header section after this removal.
                    if (mOffer == null) {
                        holder.headerText.setVisibility(View.GONE);
                    }
                } else if (holder.getBindingAdapterPosition() == 0 && mOffer != null) {
                    mAnalyticsCore.trackRemoveOfferRedemptionEvent(mOffer.getOfferTitle());
                    mActionListener.onRemoveOffer();
                    if (mReward == null) {
                        holder.headerText.setVisibility(View.GONE);
                    }
                } else {
                    // Row 1 only ever shows the offer, so a tap there removes the offer.
                    if (holder.getBindingAdapterPosition() == 1) {
                        if(mOffer != null) {
                            mAnalyticsCore.trackRemoveOfferRedemptionEvent(mOffer.getOfferTitle());
                            mActionListener.onRemoveOffer();
                        }
                    }
                }
                // Rebinds everything so the header rows and counts are rebuilt from the current
                // mOffer and mReward.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Protected so subclasses can change how the add-more button is bound; the handler checks for
     * a missing listener.
     */
    protected void bindButtonGroup(BagFooterViewHolder holder) {

        holder.addMoreButton.setVisibility(View.VISIBLE);
        holder.addMoreButton.setOnClickListener(view -> {
            if (mActionListener != null) {
                mActionListener.onAddMore();
            }
        });
        // Expand the touch area of the add more button for accessibility purposes
        PresentationUtil.expandTouchAreaAccessibility((View) holder.addMoreButton.getParent(), holder.addMoreButton, holder.addMoreButton.getResources().getDimension(R.dimen.dimen_10_dp));
    }

    /**
     * When the bag is empty the entire footer view is hidden, even though its elements were just
     * bound.
     */
    private void toggleItemViewAsRequired(@Nullable BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (bagIsEmpty()) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prices are hidden while loading, without a bag or with no items; otherwise rows are filled
     * in the order subtotal, discount, tax, delivery and fees.
     */
    private void updateFooterPrices(@Nullable final BagFooterViewHolder holder) {
        if (!shouldShowFooterPrices()) {
            toggleFooterPricesView(holder, View.GONE);
            return;
        }

        toggleFooterPricesView(holder, View.VISIBLE);
        updateSubTotal(holder);
        updateDiscount(holder);
        updateTax(holder);
        updateDeliveryFeeAndVisibility(holder);
        setupFeesView(holder);
    }

    /**
     * The upsell card shows only outside the US region, with a non-empty bag, pending upsell
     * items, and no upsell item added to this bag yet.
     */
    private void toggleUpsellView(@Nullable final BagFooterViewHolder holder) {
        if (!LocaleUtil.isUSRegion() && !bagIsEmpty() && !mUpsellItems.isEmpty() && this.mBag .getUpsellItemsAdded() == 0){
            holder.upsellView.setVisibility(View.VISIBLE);
            mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        } else{
            holder.upsellView.setVisibility(View.GONE);
        }
        holder.upsellView.setClickable(!mLoading);
        // A new adapter over the shared mUpsellItems list is built on each footer bind so its
        // click handler captures current state.
        mUpsellBagViewAdapter = new UpsellBagViewAdapter(mContext,mLocation,mUpsellItems,(view, position) -> {
            // Builds a quantity-one bag item from the tapped suggestion with an empty option list
            // and hands it to the listener.
            SalesItem salesItem = mUpsellItems.get(position);
            BagItem bagItem = new BagItem(salesItem,new ArrayList());
            bagItem.setQuantity (1);
            mActionListener.onAddUpsellItem(bagItem, position);
            // The suggestion is dropped from the shared list and the bag's upsell counter is
            // increased, so on the next bind the counter is no longer zero and the card hides.
            mUpsellItems.remove(position);
            this.mBag.setUpsellItemsAdded(this.mBag.getUpsellItemsAdded() + 1);
            List<BagItem> itemsList = new ArrayList <>();
            itemsList.add(bagItem);
            // Analytics receives a one-element list holding only the item just added.
            mAnalyticsCore.trackAddToCart("Suggestive Sell | Hungry For More", itemsList);
            mUpsellBagViewAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        });
        holder.rvUpsell.setAdapter(mUpsellBagViewAdapter);
        holder.rvUpsell.setHasFixedSize(false);
        holder.rvUpsell.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * The fees list is shown only when the bag has fees; the shared FeesAdapter gets the listener
     * so fee info taps reach ActionListener.
     */
    private void setupFeesView(@Nullable final BagFooterViewHolder holder) {
        if (!mBag.getFees().isEmpty()) {
            holder.feesRecycleView.setVisibility(View.VISIBLE);
            holder.feesRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
            feesAdapter.setFeeList(mBag.getFees());
            feesAdapter.setLocation(mBag.getLocation());
            feesAdapter.setInfoClickListener(mActionListener);
            holder.feesRecycleView.setAdapter(feesAdapter);
        } else {
            holder.feesRecycleView.setVisibility(View.GONE);
        }
    }

    /**
     * Both the price rows and the item prices are hidden while loading, so stale totals are not
     * shown.
     */
    private boolean shouldShowFooterPrices() {
        return !mLoading && (mBag != null) && !bagIsEmpty();
    }

    /**
     * Only the subtotal layout is toggled here; the other footer rows manage their own visibility.
     */
    private void toggleFooterPricesView(@Nullable BagFooterViewHolder holder, int visibility) {
        if (holder == null) {
            return;
        }
        holder.subtotalLayout.setVisibility(visibility);
    }

    /**
     * With a delivery estimate the transaction-fee row is shown; without one the fee title, icon
     * and value are all hidden.
     */
    private void updateTax(@Nullable final BagFooterViewHolder holder) {
        if (holder == null) {
            return;
        }
        float tax = mBag.getTax();

        if (mBag.getDeliveryEstimate() != null) {
            updateDeliveryTaxAndFeesInformation(holder);
        } else {
            holder.feeTitleTextView.setVisibility(View.GONE);
            holder.feeInfoImageView.setVisibility(View.GONE);
            holder.feeTextView.setVisibility(View.GONE);
        }

        String formattedValue = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(tax);

        // Outside the US region replace "$" with "C$"
        if (!LocaleUtil.isUSRegion()) {
            formattedValue = formattedValue.replace("$", "C$");
        }

        holder.taxTextView.setText(formattedValue);
    }

    /**
     * Both the tax-and-fees icon and the fee info icon send the same callback.
     */
    private void updateDeliveryTaxAndFeesInformation(@Nullable final BagFooterViewHolder holder) {
        float fee = mBag.getDeliveryTransactionFee();
        holder.deliveryTaxAndFeeImageView.setVisibility(View.VISIBLE);
        holder.deliveryTaxAndFeeImageView.setOnClickListener(v -> {
            if (mActionListener != null) {
                mActionListener.onTaxAndFeesInfoIconClick();
            }
        });
        holder.feeTitleTextView.setVisibility(View.VISIBLE);
        holder.feeInfoImageView.setVisibility(View.VISIBLE);
        holder.feeTextView.setVisibility(View.VISIBLE);
        holder.feeInfoImageView.setOnClickListener(v -> {
            if (mActionListener != null) {
                mActionListener.onTaxAndFeesInfoIconClick();
            }
        });
        // The fee uses the location's currency format without the "$" rewrite applied to the other
        // totals.
        String formattedFeeValue = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(fee);
        holder.feeTextView.setText(formattedFeeValue);
    }

    /**
     * Formats the bag subtotal with the location's currency format.
     */
    private void updateSubTotal(@Nullable final BagFooterViewHolder holder) {
        if (holder == null) {
            return;
        }
        float subTotal = mBag.getSubTotal();
        String formattedValue = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(subTotal);

        // Outside the US region replace "$" with "C$"
        if (!LocaleUtil.isUSRegion()) {
            formattedValue = formattedValue.replace("$", "C$");
        }

        holder.subtotalTextView.setText(formattedValue);
    }

    /**
     * The delivery fee, its info icon and its title all appear only when the bag has a delivery
     * estimate; the retail delivery row follows.
     */
    private void updateDeliveryFeeAndVisibility(@Nullable final BagFooterViewHolder holder) {
        if (holder == null) {
            return;
        }
        DeliveryEstimate deliveryEstimate = mBag.getDeliveryEstimate();
        if (deliveryEstimate == null) {
            holder.deliveryFeeTextView.setVisibility(View.GONE);
            holder.deliveryInfoImageView.setVisibility(View.GONE);
            holder.deliveryTitleTextView.setVisibility(View.GONE);
            setVisibilityRetailDeliveryView(holder, false);
        } else {
            String formattedValue = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(mBag.getDeliveryFee());
            // Outside the US region replace "$" with "C$"
            if (!LocaleUtil.isUSRegion()) {
                formattedValue = formattedValue.replace("$", "C$");
            }
            holder.deliveryFeeTextView.setText(formattedValue);
            holder.deliveryFeeTextView.setVisibility(View.VISIBLE);
            holder.deliveryInfoImageView.setVisibility(View.VISIBLE);
            holder.deliveryTitleTextView.setVisibility(View.VISIBLE);
            holder.deliveryInfoImageView.setOnClickListener(v -> {
                if (mActionListener != null) {
                    mActionListener.onDeliveryFeeInfoIconClick();
                }
            });

            // The retail delivery row is shown only when a delivery estimate exists and the bag
            // also carries a location fee.
            boolean locationFeeApplied = mBag.getLocationFee() != null;
            setVisibilityRetailDeliveryView(holder, locationFeeApplied);
        }
    }

    /**
     * When visible, the amount comes from the bag's location fee, which the caller must already
     * have checked for null.
     */
    void setVisibilityRetailDeliveryView(BagFooterViewHolder holder,boolean isVisibility){
        if (holder == null) {
            return;
        }
        if(isVisibility){
            String formattedValue = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(
                    mBag.getLocationFee().getAmount());
            holder.retailsDeliveryTextView.setVisibility(View.VISIBLE);
            holder.retailsDeliveryTitleTextView.setVisibility(View.VISIBLE);
            holder.retailsDeliveryImageView.setVisibility(View.VISIBLE);
            holder.retailsDeliveryTextView.setText(formattedValue);
            // The retail delivery icon reuses the delivery fee callback rather than having its
            // own.
            holder.retailsDeliveryImageView.setOnClickListener(v -> {
                if (mActionListener != null) {
                    mActionListener.onDeliveryFeeInfoIconClick();
                }
            });
        } else {
            holder.retailsDeliveryTextView.setVisibility(View.GONE);
            holder.retailsDeliveryTitleTextView.setVisibility(View.GONE);
            holder.retailsDeliveryImageView.setVisibility(View.GONE);
        }
    }

    /**
     * A discount of zero or less hides the whole row; a positive amount is shown as formatted.
     */
    private void updateDiscount(@Nullable final BagFooterViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (mBag.getDiscount() <= 0.0f) {
            holder.discountRow.setVisibility(View.GONE);
        } else {
            holder.discountRow.setVisibility(View.VISIBLE);
            String formattedValue = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(mBag.getDiscount());

            // Outside the US region replace "$" with "C$"
            if (!LocaleUtil.isUSRegion()) {
                formattedValue = formattedValue.replace("$", "C$");
            }

            holder.discountTextView.setText(formattedValue);
        }
    }

    /**
     * The footer disclaimer is hidden without a bag, when the bag does not ask for it, or without
     * a disclaimer; otherwise it appears only after the image loads.
     */
    private void updateSodiumDisclaimer(@Nullable final BagFooterViewHolder holder) {
        final ShoppingBag bag = mBag;
        if(bag == null || !bag.shouldShowSodiumDisclaimer() || mSodiumDisclaimer == null){
            holder.sodiumDisclaimerTextView.setVisibility(View.GONE);
            return;
        }
        final String disclaimerUrl = Endpoints.buildUrlForDisclaimerImage(mSodiumDisclaimer.getDisclaimerBaseImage());

        // submit() loads the image without a view target; the listener builds the span itself and
        // returns false so Glide's normal handling continues.
        GlideApp.with(mContext)
                .load(disclaimerUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The image is scaled to the line height taken from the most recently
                        // bound item title so it sits inline with text.
                        holder.sodiumDisclaimerTextView.post(() -> {
                            ImageSpan imageSpan = new ImageSpan(scaleDisclaimerImage(resource, disclaimerHeight));
                            holder.sodiumDisclaimerTextView.setText(mSodiumDisclaimer.getSpannableStringForDisclaimerCodeWithImage(imageSpan));
                            holder.sodiumDisclaimerTextView.setVisibility(View.VISIBLE);
                        });
                        return false;
                    }
                }).submit();
    }

    /**
     * Binds one bag item into a recycled holder, so every optional view is explicitly shown or
     * hidden on each pass.
     */
    private void bindBagItem(final BaseViewHolder holder, int position) {
        final BagItem bagItem = mItems.get(position);

        // Non-combo freestyle items with a selected modifier group are titled from that group,
        // prefixed by the lowercased short description when one exists, then title-cased.
        if (!bagItem.isGroup() && bagItem.isFreeStyle() && bagItem.getSelectedModifierGroup() != null) {
            if (TextUtils.isEmpty(bagItem.getSalesItem().getShortDescription())) {
                holder.titleTextView.setText(bagItem.getSelectedModifierGroup().getDisplayName());
            } else {
                holder.titleTextView.setText(EvretroActivity.toTitleCase(bagItem.getSalesItem().getShortDescription().toLowerCase() + " " + bagItem.getSelectedModifierGroup().getDisplayName()));
            }
        } else {
            holder.titleTextView.setText(bagItem.getDisplayName());
        }

        // The edit and remove buttons' descriptions include the item title so screen readers say
        // which item each button acts on.
        holder.titleTextView.setContentDescription(holder.titleTextView.getText());
        holder.editButton.setContentDescription(mContext.getString(R.string.bag_menu_edit)
                + mContext.getString(R.string.comma_string ) + holder.titleTextView.getText());
        holder.removeButton.setContentDescription(mContext.getString(R.string.bag_menu_remove)
                + mContext.getString(R.string.comma_string ) + holder.titleTextView.getText());
        // Records the title line height for disclaimer scaling in this row and in the footer.
        disclaimerHeight = holder.titleTextView.getLineHeight();
        // Hidden first because holders are recycled; the async menu lookup makes it visible only
        // for a nonzero combo number.
        holder.comboNumberTextView.setVisibility(View.GONE);
        holder.comboNumberTextView.setTag(bagItem);
        if (!bagItem.getBagItems().isEmpty()){
            // Items with sub-items are looked up by menu item id at the bag's location; a failed
            // lookup leaves the number hidden.
            mMenuCore.getMenuItem(mBag.getLocation(), bagItem.getMenuItemId(), new MenuCore.MenuItemFetchCallback() {
                @Override
                public void onCompletionSuccess(@Nullable final MenuItem menuItem) {
                    if (menuItem != null && menuItem.getComboNumber() != 0 && holder.comboNumberTextView.getTag() == bagItem) {
                        final String comboNumberText = holder.comboNumberTextView.getResources()
                            .getString(R.string.combo_number_format, menuItem.getComboNumber());

                        holder.comboNumberTextView.setVisibility(View.VISIBLE);
                        holder.comboNumberTextView.setText(comboNumberText);
                    }
                }

                @Override
                public void onCompletionFailure(@Nullable final String s) {
                }
            });
        }
        // The per-item sodium warning needs both the item flag and a loaded disclaimer; the text
        // appears only once the image is ready.
        if (bagItem.getShouldShowSodiumDisclaimer() && mSodiumDisclaimer != null) {
            final String disclaimerUrl = Endpoints.buildUrlForDisclaimerImage(mSodiumDisclaimer.getDisclaimerBaseImage());

            GlideApp.with(mContext)
                    .load(disclaimerUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.sodiumWarningBagItem.post(() -> {
                                ImageSpan imageSpan = new ImageSpan(scaleDisclaimerImage(resource, disclaimerHeight));
                                holder.sodiumWarningBagItem.setContentDescription(mContext.getResources().getString(R.string.sodium_warning));
                                holder.sodiumWarningBagItem.setText(mSodiumDisclaimer.getSpannableStringForDisclaimerBagItem(imageSpan));
                                holder.sodiumWarningBagItem.setVisibility(View.VISIBLE);
                            });
                            return false;
                        }
                    }).submit();
        } else {
            holder.sodiumWarningBagItem.setVisibility(View.GONE);
        }

        // Pricing and quantity are configured before the accessibility block, because the content
        // descriptions below read the price and quantity text.
        configurePricing(holder, bagItem);

        configureQuantity(holder, bagItem);

        configureFavoriteIcon(holder, bagItem);

        configureEditButton(holder, bagItem);

        // With accessibility on, the first item row announces that it was added to the bag, unless
        // the screen came from the top bag icon or a row button was already used.
        if(PresentationUtil.isAccessibilityEnabled()) {

            if (position == 0 && !mIsFromTopBagIcon && !mIsButtonClicked) {

                PresentationUtil.announcementEventAccessibility(holder.quantityButton.getText()
                         + mContext.getString(R.string.spaced_string) + holder.titleTextView.getText()
                         + mContext.getString(R.string.spaced_string) + mContext.getString(R.string.added_to_the_bag));

                if(!mLoading) {
                    // After about three seconds a focus event is sent to the row, and only when
                    // not loading.
                    final Runnable talkback = () -> holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    holder.itemView.postDelayed(talkback, 3000);
                }
            }

            String quantityContentDescription = holder.priceTextView.getText()
                    + mContext.getString(R.string.comma_string) + mContext.getString(R.string.quantity)
                    + mContext.getString(R.string.spaced_string) + holder.quantityButton.getText();

            // Customized items prepend the customize label and include their option text in the
            // row description.
            if (bagItem.isCustomized()) {
                holder.itemView.setContentDescription(mContext.getString(R.string.btn_customize) + mContext.getString(R.string.comma_string)
                        + holder.titleTextView.getText() + mContext.getString(R.string.comma_string)
                        + holder.optionsTextView.getText() + mContext.getString(R.string.comma_string) + quantityContentDescription);
            } else {
                holder.itemView.setContentDescription(
                        holder.titleTextView.getText() + mContext.getString(R.string.comma_string) + quantityContentDescription);
            }
            // Restores the favorite button's accessibility importance, which its own click handler
            // switches off.
            holder.favoriteToggleButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        // Removal is delegated entirely to the listener; the adapter's list is not changed here.
        holder.removeButton.setOnClickListener(view -> mActionListener.onRemoveBagItem(bagItem));

        // Combo child rows are added dynamically, so a recycled holder must be cleared or old
        // children would accumulate.
        holder.comboItemsView.removeAllViews();

        // Combos get their image from the product image configuration and list each child in the
        // combo layout.
        if (bagItem.isGroup()) {
            String url = Endpoints.buildUrlForImageByType(mContext, bagItem.getProductImageConfiguration());

            GlideApp.with(holder.imageView.getContext())
                    .load(url)
                    .into(holder.imageView);

            DiskCacheFetcher
                    .load(url)
                    .into(holder.imageView)
                    .submit();

            holder.optionsTextView.setVisibility(View.GONE);
            holder.comboItemsView.setVisibility(View.VISIBLE);
            StringBuilder bagItemDisplayName = new StringBuilder();

            for (int i = 0; i < bagItem.getBagItems().size(); i++) {
                BagItem comboItem = bagItem.getBagItems().get(i);
                addComboItem(holder.comboItemsView, comboItem);
                // Each child name is appended with a leading comma, so children "A" and "B"
                // produce ",A,B".
                bagItemDisplayName.append(",").append(comboItem.getDisplayName());
            }

            // The combo's price is set here because configurePricing skips group items.
            String formattedBagItemPrice = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(bagItem.getTotalPrice());

            if (!LocaleUtil.isUSRegion()) {
                formattedBagItemPrice = formattedBagItemPrice.replace("$", "C$");
            }

            holder.priceTextView.setText(formattedBagItemPrice);

            String bagContentDetail = bagItem.getDisplayName() + mContext.getString(R.string.comma_string) +
                    bagItemDisplayName + mContext.getString(R.string.comma_string) + formattedBagItemPrice + mContext.getString(R.string.comma_string) +
                    mContext.getResources().getString(R.string.quantity) + mContext.getString(R.string.spaced_string) + bagItem.getQuantity();
            // This description replaces the one set in the accessibility block for combo rows.
            holder.itemView.setContentDescription(bagContentDetail);
        } else {
            holder.comboItemsView.setVisibility(View.GONE);
            String url;

            // Freestyle items with a selected modifier group use that group's image URL directly;
            // others build a product image URL.
            if (!bagItem.isGroup() && bagItem.isFreeStyle() && bagItem.getSelectedModifierGroup() != null) {
                url = bagItem.getSelectedModifierGroup().getImageUrl();
            } else {
                url = Endpoints.buildUrlForProductImage(mContext, bagItem.getProductId());
            }

            GlideApp.with(holder.imageView.getContext())
                            .load(url)
                            .into(holder.imageView);

            DiskCacheFetcher
                    .load(url)
                    .into(holder.imageView)
                    .submit();

            SpannableStringBuilder modifierOptionsSpannableStringBuilder = BagItemFormatter.buildModifierOptions(mContext, bagItem);

            // Items with no modifier options hide the options line instead of showing an empty
            // one.
            if (TextUtils.isEmpty(modifierOptionsSpannableStringBuilder)) {

                holder.optionsTextView.setVisibility(View.GONE);
            } else {
                holder.optionsTextView.setVisibility(View.VISIBLE);
                holder.optionsTextView.setText(modifierOptionsSpannableStringBuilder);
            }
        }

        configureBagItemImage(holder, bagItem);
    }

    /**
     * Recommended items cannot be edited, so the button is hidden; a tap marks a button click so
     * the first-row announcement does not repeat.
     */
    private void configureEditButton(BaseViewHolder holder, final BagItem bagItem) {
        if (bagItem.getIsRecommendedItem()) {
            holder.editButton.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setOnClickListener(view -> {
                mActionListener.onEditBagItem(bagItem, false);
                mIsButtonClicked = true;
            });
        }
    }

    /**
     * Recommended items hide the favorite toggle; otherwise the checked state comes from the
     * favorites list.
     */
    private void configureFavoriteIcon(BaseViewHolder holder, final BagItem bagItem) {
        if (bagItem.getIsRecommendedItem()) {
            holder.favoriteToggleButton.setVisibility(View.GONE);
        } else {
            holder.favoriteToggleButton.setVisibility(View.VISIBLE);
            final boolean isFavorite = mFavoriteBagItems.contains(bagItem);
            holder.favoriteToggleButton.setChecked(isFavorite);

            // The captured isFavorite is inverted, so the tap asks the listener for the opposite
            // of the state shown at bind time.
            holder.favoriteToggleButton.setOnClickListener(view -> {
                mActionListener.onFavoriteBagItem(bagItem, !isFavorite);
                mIsButtonClicked = true;
                holder.favoriteToggleButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            });
            // The description says "unfavorite" when checked and "favorite" otherwise, followed by
            // the item title.
            if (mContext != null){
                if(holder.favoriteToggleButton.isChecked()) {
                    holder.favoriteToggleButton.setContentDescription(mContext.getString(R.string.unfavorite) + mContext.getString(R.string.comma_string )
                            + holder.titleTextView.getText());
                } else {
                    holder.favoriteToggleButton.setContentDescription(mContext.getString(R.string.favorite) + mContext.getString(R.string.comma_string)
                            + holder.titleTextView.getText());
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the price's space in the layout while loading.
     */
    void configurePricing(BaseViewHolder holder, BagItem bagItem) {
        if (mLoading) {
            holder.priceTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.priceTextView.setVisibility(View.VISIBLE);
            String formattedValue = PresentationUtil.toLocaleCurrency(mBag.getLocation()).format(bagItem.getTotalPrice());

            if (!LocaleUtil.isUSRegion()) {
                formattedValue = formattedValue.replace("$", "C$");
            }

            // Combo prices are set in bindBagItem
            if (!bagItem.isGroup()) {
                holder.priceTextView.setText(formattedValue);
            }
        }
    }

    /**
     * Recommended items hide the quantity button; otherwise it shows the quantity and is disabled
     * while loading.
     */
    void configureQuantity(BaseViewHolder holder, final BagItem bagItem) {
        if (bagItem.getIsRecommendedItem()) {
            holder.quantityButton.setVisibility(View.GONE);
        } else {
            holder.quantityButton.setVisibility(View.VISIBLE);
            holder.quantityButton.setText(String.valueOf(bagItem.getQuantity()));
            if (mLoading) {
                holder.quantityButton.setEnabled(false);
            } else {
                holder.quantityButton.setEnabled(true);
                holder.quantityButton.setOnClickListener(view -> {
                    if (mActionListener != null) {
                        mActionListener.onUpdateBagItem(bagItem);
                        mIsButtonClicked = true;
                    }
                });
            }

            // Expands the tap area by a 12 dp dimension; any exception from the expansion is
            // ignored so binding continues.
            try {
                // Expand the touch area of the qty button for accessibility purposes
                PresentationUtil.expandTouchAreaAccessibility((View) holder.quantityButton.getParent(), holder.quantityButton, holder.quantityButton.getContext().getResources().getDimension(R.dimen.dimen_12_dp));
            } catch (Exception e) {
                /* Do nothing */
            }

            // Read as the quantity followed by the item title.
            holder.quantityButton.setContentDescription(holder.quantityButton.getText()
                    + mContext.getString(R.string.spaced_string) + holder.titleTextView.getText());
        }

    }

    /**
     * Only customized items show the banner, set to the custom-right type; all others hide it.
     */
    void configureBagItemImage(BaseViewHolder holder, BagItem bagItem) {
        // Show the custom banner for customized items
        if (bagItem.isCustomized()) {

            holder.evretroBannerView.setVisibility(View.VISIBLE);
            holder.evretroBannerView.setBannerType(EvretroBannerView.BannerType.CUSTOM_RIGHT);

        } else {
            holder.evretroBannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        headerRowCount = 0;
        if (mOffer != null) {
            headerRowCount = 1;
        }
        if (mReward != null) {
            headerRowCount = 1;
        }
        // Applied last so that having both an offer and a reward gives two header rows.
        if (mReward != null && mOffer != null) {
            headerRowCount = 2;
        }
        return mItems.size() + 1 + headerRowCount;
    }

    /**
     * Inflates a new child row for each combo item and appends it to the combo layout, which the
     * caller has already cleared.
     */
    private void addComboItem(LinearLayout comboItemsView, BagItem comboItem) {
        View view = LayoutInflater.from(comboItemsView.getContext())
                .inflate(R.layout.view_combo_choice, comboItemsView, false);
        BagAdapter.ComboViewHolder choiceViewHolder = new BagAdapter.ComboViewHolder(view);

        // A single space replaces the title's description, so the title text itself is not used as
        // its spoken label.
        choiceViewHolder.titleTextView.setContentDescription(" ");

        String choiceDisplayName;

        // Uses the same freestyle naming and image rules as bindBagItem, minus the group check.
        if (comboItem.isFreeStyle() && comboItem.getSelectedModifierGroup() != null) {
            if (TextUtils.isEmpty(comboItem.getSalesItem().getShortDescription())) {
                choiceDisplayName = comboItem.getSelectedModifierGroup().getDisplayName();
            } else {
                choiceDisplayName = EvretroActivity.toTitleCase(comboItem.getSalesItem().getShortDescription().toLowerCase() + " " + comboItem.getSelectedModifierGroup().getDisplayName());
            }
        } else {
            choiceDisplayName = comboItem.getDisplayName();
        }

        choiceViewHolder.titleTextView.setText(choiceDisplayName);

        SpannableStringBuilder optionsText = BagItemFormatter.buildModifierOptions(comboItemsView.getContext(), comboItem);

        if (TextUtils.isEmpty(optionsText)) {
            choiceViewHolder.optionsTextView.setVisibility(View.GONE);
        } else {
            choiceViewHolder.optionsTextView.setVisibility(View.VISIBLE);
            choiceViewHolder.optionsTextView.setText(optionsText);
        }

        String url;

        if (comboItem.isFreeStyle() && comboItem.getSelectedModifierGroup() != null) {
            url = comboItem.getSelectedModifierGroup().getImageUrl();
        } else {
            url = Endpoints.buildUrlForProductImage(mContext, comboItem.getProductId());
        }

        GlideApp.with(choiceViewHolder.imageView.getContext())
                                    .load(url)
                                    .into(choiceViewHolder.imageView);
        DiskCacheFetcher
                .load(url)
                .into(choiceViewHolder.imageView)
                .submit();
        comboItemsView.addView(choiceViewHolder.getView());
    }

    /**
     * Stores the flag bindFooterElements uses to color the disclaimer text.
     */
    public void setOrderLimitError(boolean showError) {
        this.mShowError = showError;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Keeps the image's aspect ratio at the requested height; a 40×20 image at height 30 has ratio
     * 2.0, so its bounds become 0,0,60,30.
     */
    private Drawable scaleDisclaimerImage(Drawable resource, int disclaimerHeight) {
        float aspectRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
        int newWidth = (int) (disclaimerHeight * aspectRatio);
        // Sets the bounds on the drawable it was given and returns that same object.
        resource.setBounds(0, 0, newWidth, disclaimerHeight);
        return resource;
    }

    /**
     * Receives every user action from the rows; fee info taps reach it through FeesAdapter, which
     * is given this listener.
     */
    public interface ActionListener {
        void onRemoveReward();
        void onFavoriteBagItem(BagItem bagItem, boolean favorite);
        void onUpdateBagItem(BagItem bagItem);
        void onRemoveOffer();
        void onEditBagItem(BagItem bagItem, boolean isFromFavorite);
        void onAddMore();
        void onRemoveBagItem(BagItem bagItem);
        void onAddOffer();
        void onDeliveryFeeInfoIconClick();
        void onTaxAndFeesInfoIconClick();
        void onFeeInfoIconClick(Fee fee);
        void onAddUpsellItem(BagItem bagItem, int position);
    }

    /**
     * Item row holder; the header and footer holders extend it, so these lookups also run against
     * their layouts and return null for ids those layouts lack.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView titleTextView;
        private final TextView comboNumberTextView;
        private final TextView optionsTextView;
        TextView priceTextView;
        TextView quantityButton;
        EvretroCheckableImageButton favoriteToggleButton;
        final Button editButton;
        final Button removeButton;
        private final LinearLayout comboItemsView;
        EvretroBannerView evretroBannerView;
        TextView sodiumWarningBagItem;

        BaseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bag_item_image_view);
            titleTextView = itemView.findViewById(R.id.bag_item_name_text_view);
            comboNumberTextView = itemView.findViewById(R.id.bag_item_combo_number_text_view);
            optionsTextView = itemView.findViewById(R.id.bag_item_options_text_view);
            priceTextView = itemView.findViewById(R.id.bag_item_price_text);
            quantityButton = itemView.findViewById(R.id.bag_item_qty_value_button);
            favoriteToggleButton = itemView.findViewById(R.id.bag_item_favorite_toggle_button);
            editButton = itemView.findViewById(R.id.bag_item_edit_button);
            removeButton = itemView.findViewById(R.id.bag_item_remove_button);
            comboItemsView = itemView.findViewById(R.id.recycler_bag_combo_items_layout);
            evretroBannerView = itemView.findViewById(R.id.bag_item_banner);
            sodiumWarningBagItem = itemView.findViewById(R.id.bag_item_sodium_image);
        }

    }

    /**
     * Used only by addComboItem as a wrapper for looking up views in child rows added to a
     * LinearLayout.
     */
    private static class ComboViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        private final ImageView imageView;
        private final TextView titleTextView;
        private final TextView optionsTextView;

        private ComboViewHolder(View view) {
            super(view);
            mView = view;
            imageView = view.findViewById(R.id.combo_choice_image_view);
            titleTextView = view.findViewById(R.id.combo_choice_title_text_view);
            optionsTextView = view.findViewById(R.id.combo_choice_customizations_text_view);
        }

        public View getView() {
            return mView;
        }
    }

    /**
     * Holds both the recommendation card and the offer card, since every header row binds both.
     */
    static class BagHeaderViewHolder extends BaseViewHolder {

        final CardView recommendationLayout;
        final TextView recommendationTitle1;
        final TextView recommendationTitle2;
        final ImageView recommendationImage;
        TextView headerText;
        CardView offerView;
        ConstraintLayout offerLayout;
        TextView offerTitle;
        TextView offerSubtitle;
        ImageView removeOfferButton;
        ImageView offerItemIconImageView;

        BagHeaderViewHolder(final View view) {
            super(view);

            recommendationLayout = view.findViewById(R.id.recycler_bag_recommendation_layout);
            recommendationTitle1 = view.findViewById(R.id.recycler_bag_recommendation_title_1);
            recommendationTitle2 = view.findViewById(R.id.recycler_bag_recommendation_title_2);
            recommendationImage = view.findViewById(R.id.recycler_bag_recommendation_image);
            headerText = view.findViewById(R.id.headertext);
            offerView = view.findViewById(R.id.bag_offer_item);
            offerLayout = view.findViewById(R.id.offer_item_info_layout);
            offerTitle = view.findViewById(R.id.offer_item_offer_title_text_view);
            offerSubtitle = view.findViewById(R.id.offer_item_offer_subtitle_text_view);
            removeOfferButton = view.findViewById(R.id.offer_item_remove_offer_button);
            offerItemIconImageView = view.findViewById(R.id.offer_item_gift_icon_image_view);

        }
    }

    /**
     * Holds the upsell list, the fees list, the add-more button, disclaimers and every price row
     * of the footer.
     */
    static class BagFooterViewHolder extends BaseViewHolder {
        private final CardView upsellView;
        private final RecyclerView rvUpsell;
        private final RecyclerView feesRecycleView;
        final Button addMoreButton;
        final TextView disclaimerText;
        private final TextView subtotalTextView;
        private final Group discountRow;
        private final TextView discountTextView;
        private final TextView taxTitleTextView;
        private final TextView taxTextView;
        private final ConstraintLayout subtotalLayout;
        private final TextView sodiumDisclaimerTextView;
        private final TextView deliveryFeeTextView;
        private final ImageView deliveryInfoImageView;
        private final TextView deliveryTitleTextView;
        private final ImageView deliveryTaxAndFeeImageView;
        private final TextView retailsDeliveryTitleTextView;
        private final TextView retailsDeliveryTextView;
        private final ImageView retailsDeliveryImageView;
        private final TextView feeTextView;
        private final TextView feeTitleTextView;
        private final ImageView feeInfoImageView;

        BagFooterViewHolder(final View view) {
            super(view);
            upsellView = view.findViewById(R.id.layout_upsell);
            rvUpsell = view.findViewById(R.id.rv_upsell);
            feesRecycleView = view.findViewById(R.id.bag_footer_fees_recycler);

            addMoreButton = view.findViewById(R.id.bag_footer_add_more_food_button);
            disclaimerText = view.findViewById(R.id.bag_footer_disclaimer_text_view);
            subtotalTextView = view.findViewById(R.id.bag_footer_subtotal_text);
            discountRow = view.findViewById(R.id.bag_footer_discount_row);
            discountTextView = view.findViewById(R.id.bag_footer_discount_amount_text);
            taxTitleTextView = view.findViewById(R.id.bag_footer_tax_title);
            taxTextView = view.findViewById(R.id.bag_footer_tax_text);
            subtotalLayout = view.findViewById(R.id.bag_footer_subtotal_layout);
            sodiumDisclaimerTextView = view.findViewById(R.id.bag_footer_sodium_disclaimer);

            deliveryFeeTextView = view.findViewById(R.id.bag_footer_delivery_text);
            deliveryInfoImageView = view.findViewById(R.id.bag_footer_delivery_info_iv);
            deliveryTitleTextView = view.findViewById(R.id.bag_footer_delivery_title);
            deliveryTaxAndFeeImageView = view.findViewById(R.id.bag_footer_tax_and_fees_info_iv);

            retailsDeliveryTitleTextView = view.findViewById(R.id.bag_footer_local_retail_delivery_title);
            retailsDeliveryTextView = view.findViewById(R.id.bag_footer_local_retail_text);
            retailsDeliveryImageView = view.findViewById(R.id.bag_footer_local_retail_info_iv);

            feeTextView = view.findViewById(R.id.bag_footer_fee_value_text_view);
            feeTitleTextView = view.findViewById(R.id.bag_footer_fee_title_text_view);
            feeInfoImageView = view.findViewById(R.id.bag_footer_fee_info_image_view);
        }
    }

    /**
     * Chosen by the recommendation's item count: exactly one item takes the single-item callback,
     * any other count takes the multiple-item callback.
     */
    public interface RecommendationClickListener {
        void onSingleItemRecommendationClicked(final Recommendation recommendation);

        void onMultipleItemRecommendationClicked(final Recommendation recommendation);
    }
}
