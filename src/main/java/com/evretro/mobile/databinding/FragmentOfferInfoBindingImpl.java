/*
 * Binds an offer detail screen's views to two handlers: an event handler that reports funnel and
 * pending-order state and receives clicks, and a view-model handler that supplies the offer and
 * its expiry text. Setting either handler, or invalidating all, sets a bit in a dirty mask and
 * requests a rebind. executeBindings later takes and clears that mask under the object lock,
 * recomputes only the texts and visibilities that depend on the set bits, and writes them to the
 * views. Three click listeners made in the constructor call back into _internalCallbackOnClick by
 * numeric source id, which forwards the click to the event handler with the current offer.
 */
package com.evretro.mobile.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.evretro.mobile.R;

/**
 * Also acts as the click target for its own listeners, which is why it implements the callback
 * Listener interface.
 */
public class FragmentOfferInfoBindingImpl extends FragmentOfferInfoBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no bound expression, keyed by view id and mapped to their slots 13
     * to 19 of the bindings array so mapBindings can place them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.offer_info_use_at_restaurant_title_textview, 13);
        sViewsWithIds.put(R.id.constraintLayout, 14);
        sViewsWithIds.put(R.id.offer_info_use_at_restaurant_tag_wiggle, 15);
        sViewsWithIds.put(R.id.offer_qr_code, 16);
        sViewsWithIds.put(R.id.text_offer_qr_code_disclaimer, 17);
        sViewsWithIds.put(R.id.offer_info_restaurant_buttons_layout, 18);
        sViewsWithIds.put(R.id.light_brown_divider_view, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Listener with source id 3, attached to the add-to-order button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Listener with source id 2, attached to the start-an-order button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Listener with source id 1, attached to the use-at-restaurant button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    // the mDirtyFlags are used as bitfields for lazily knowing when bindings have changed.
    // 64-bit bindings
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and fills a 20-slot array: tagged bound views go to slots 0 to 12
     * and the id-only views from sViewsWithIds go to 13 to 19.
     */
    public FragmentOfferInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the view type the superclass expects at that position, so the slot
     * numbers and this argument order must agree with the layout or a cast fails. The 0 means no
     * observable fields are tracked.
     */
    private FragmentOfferInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.view.View) bindings[19]
            , (android.widget.Button) bindings[10]
            , (com.evretro.mobile.presentation.widget.OpenSansBoldTextView) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[7]
            , (com.evretro.mobile.presentation.widget.OpenSansRegularTextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.Button) bindings[9]
            , (com.evretro.mobile.presentation.widget.OpenSansRegularTextView) bindings[6]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[5]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[2]
            , (android.widget.Button) bindings[8]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[15]
            , (com.evretro.mobile.presentation.widget.OpenSansRegularTextView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (com.evretro.mobile.presentation.widget.OpenSansRegularTextView) bindings[17]
            );
        // Slot 0 is the root layout itself.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tags that mapBindings used to find each bound view.
        this.mboundView0.setTag(null);
        this.offerInfoAddToOrderButton.setTag(null);
        this.offerInfoExpiresTextView.setTag(null);
        this.offerInfoImageView.setTag(null);
        this.offerInfoInstructionsRestaurantTextView.setTag(null);
        this.offerInfoLegalInfoTextView.setTag(null);
        this.offerInfoRestaurantContentLayout.setTag(null);
        this.offerInfoStartAnOrderButton.setTag(null);
        this.offerInfoSubtitleTextView.setTag(null);
        this.offerInfoTitleTextView.setTag(null);
        this.offerInfoTitleTextViewHeader.setTag(null);
        this.offerInfoUseAtRestaurantButton.setTag(null);
        this.offerInfoUseAtRestaurantCodeTextview.setTag(null);
        // Associates this binding with the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback6 = new com.evretro.mobile.generated.callback.OnClickListener(this, 3);
        // Each listener holds the id that _internalCallbackOnClick switches on: 1 is use at
        // restaurant, 2 is start an order and 3 is add to order.
        mCallback5 = new com.evretro.mobile.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        // Must run after the listeners exist, because only a full-rebind pass attaches them. It
        // also replaces the initial all-ones mask with just 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as the setters and executeBindings, so a rebind in progress either
        // has already cleared the flags or has not yet taken them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The ids 10 and 6 are the same ones each setter passes to notifyPropertyChanged. Any
        // other id returns false and changes nothing, and a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        // eventHandler
        if (10 == variableId) {
            setEventHandler((com.evretro.mobile.presentation.contracts.OfferInfoContract.EventHandler) variable);
        }
        // viewModelHandler
        else if (6 == variableId) {
            setViewModelHandler((com.evretro.mobile.presentation.contracts.OfferInfoContract.ViewModelHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEventHandler(@Nullable com.evretro.mobile.presentation.contracts.OfferInfoContract.EventHandler EventHandler) {
        // The field is stored before the dirty bit is set, so the next executeBindings reads the
        // new handler. Bit 0x1 marks everything that depends on the event handler, and
        // requestRebind schedules that pass.
        this.mEventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setViewModelHandler(@Nullable com.evretro.mobile.presentation.contracts.OfferInfoContract.ViewModelHandler ViewModelHandler) {
        // Same pattern as the event handler, using bit 0x2 and property id 6.
        this.mViewModelHandler = ViewModelHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * The constructor registered no observable fields, so no field change ever marks anything
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed together under the lock, so a setter called during this
        // pass sets bits for the next pass instead of losing them. The handler fields are also
        // read once into locals so one pass uses a consistent pair.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.contracts.OfferInfoContract.EventHandler eventHandler = mEventHandler;
        com.evretro.mobile.presentation.contracts.OfferInfoContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        java.lang.String viewModelHandler70OfferPromoCode = null;
        boolean viewModelHandlerDataOnlyMobileOffer = false;
        java.lang.String viewModelHandlerDataOnlyMobileOfferViewOfferInfoInstructionsRestaurantTextViewAndroidStringOffersRedeemMobileOfferInstructionsViewOfferInfoInstructionsRestaurantTextViewAndroidStringOffersRedeemOfferInstructions = null;
        java.lang.String viewModelHandlerDataImageLoadingViewImageViewOfferImageViewModelHandlerhandlerClassPresentationView = null;
        java.lang.String viewModelHandler70Terms = null;
        boolean eventHandler20HasPendingOrder = false;
        boolean eventHandler20IsInFunnel = false;
        java.lang.String viewModelHandler70OfferTitle = null;
        java.lang.String viewModelHandler70OfferSubtitle = null;
        com.evretro.mobile.presentation.model.Offer viewModelHandlerData = null;
        java.lang.String viewModelHandlerDataOfferExpiresDate = null;
        boolean viewModelHandlerDataOfferSubtitleEmpty = false;
        boolean viewModelHandlerDataRegisterOffer = false;
        boolean viewModelHandlerDataMobileOffer = false;
        int eventHandler20IsInFunnelViewOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEViewOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE = 0;
        int viewModelHandlerDataSubtitleVisibilityVISIBLEViewOfferInfoSubtitleTextViewAndroidVisibilityGONE = 0;
        int eventHandler20HasPendingOrderOfferInfoAddToOrderButtonAndroidVisibilityGONEOfferInfoAddToOrderButtonAndroidVisibilityVISIBLE = 0;
        int eventHandler20OfferInfoAddToOrderButtonAndroidVisibilityVISIBLE = 0;
        int eventHandler20IsInFunnelOfferInfoInstructionsRestaurantTextViewAndroidVisibilityGONEOfferInfoInstructionsRestaurantTextViewAndroidVisibilityVISIBLE = 0;
        int viewModelHandlerDataMobileOfferViewOfferInfoStartAnOrderButtonAndroidVisibilityGONEViewOfferInfoStartAnOrderButtonAndroidVisibilityVISIBLEEventHandler20IsInFunnelOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE = 0;

        // Bit 0x1 is the event handler, 0x2 the view-model handler and 0x4 a full rebind. 0x7
        // means any of them, 0x5 event-related work and 0x6 offer-related work.
        if ((dirtyFlags & 0x7L) != 0) {



                // A null event handler leaves isInFunnel false, so the screen is laid out as not
                // in the funnel.
                if (eventHandler != null) {
                    // read eventHandler.isInFunnel
                    eventHandler20IsInFunnel = eventHandler.isInFunnel();
                }
            // Records which branch was taken as extra bits in the local copy only. 0x20 and 0x800
            // mark the not-in-funnel case and later decide whether the offer type must be read.
            if((dirtyFlags & 0x7L) != 0) {
                if(eventHandler20IsInFunnel) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                }
            }
            // 0x10000 is set only when the user is in the funnel and event-side work is due, so
            // hasPendingOrder is queried only when it can change the add-to-order button.
            if((dirtyFlags & 0x5L) != 0) {
                if(eventHandler20IsInFunnel) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                }
            }
            // In the funnel the restaurant instructions are hidden; otherwise they are shown.
            if ((dirtyFlags & 0x5L) != 0) {

                    // read eventHandler.isInFunnel ? View.GONE : View.VISIBLE
                    eventHandler20IsInFunnelOfferInfoInstructionsRestaurantTextViewAndroidVisibilityGONEOfferInfoInstructionsRestaurantTextViewAndroidVisibilityVISIBLE = ((eventHandler20IsInFunnel) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        // Runs when the view-model handler changed or on a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null view-model handler, or null data, every offer value stays null or
                // false. The texts are cleared, the subtitle is hidden and the generic redemption
                // instructions are chosen.
                if (viewModelHandler != null) {
                    // read viewModelHandler.getOfferExpiresDate()
                    viewModelHandlerDataOfferExpiresDate = viewModelHandler.getOfferExpiresDate();
                    // read viewModelHandler.getData()
                    viewModelHandlerData = viewModelHandler.getData();
                }
                if(viewModelHandlerData != null) {
                    // read viewModelHandler.getData().getOfferTitle()
                    viewModelHandler70OfferTitle = viewModelHandlerData.getOfferTitle();
                    // read viewModelHandler.getData().getOfferSubtitle()
                    viewModelHandler70OfferSubtitle = viewModelHandlerData.getOfferSubtitle();
                    // read viewModelHandler.getData().isOnlyMobileOffer()
                    viewModelHandlerDataOnlyMobileOffer = viewModelHandlerData.isOnlyMobileOffer();
                    // read viewModelHandler.getData().getTerms()
                    viewModelHandler70Terms = viewModelHandlerData.getTerms();
                    // read viewModelHandler.getData().getOfferPromoCode()
                    viewModelHandler70OfferPromoCode = viewModelHandlerData.getOfferPromoCode();
                    // read viewModelHandler.getData().getOfferImage()
                    viewModelHandlerDataImageLoadingViewImageViewOfferImageViewModelHandlerhandlerClassPresentationView = viewModelHandlerData.getOfferImage();
                }
            // Bit 0x400 records a mobile-only offer and 0x200 any other offer. Below, this picks
            // offers_redeem_mobile_offer_instructions or offers_redeem_offer_instructions for the
            // instructions text.
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelHandlerDataOnlyMobileOffer) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // read TextUtils.isEmpty(viewModelHandler.getData().getOfferSubtitle())
                viewModelHandlerDataOfferSubtitleEmpty = TextUtils.isEmpty(viewModelHandler70OfferSubtitle);
                // read viewModelHandler.getData().isOnlyMobileOffer() ? R.string.offers_redeem_mobile_offer_instructions : R.string.offers_redeem_offer_instructions
                viewModelHandlerDataOnlyMobileOfferViewOfferInfoInstructionsRestaurantTextViewAndroidStringOffersRedeemMobileOfferInstructionsViewOfferInfoInstructionsRestaurantTextViewAndroidStringOffersRedeemOfferInstructions = ((viewModelHandlerDataOnlyMobileOffer) ? (this.offerInfoInstructionsRestaurantTextView.getResources().getString(R.string.offers_redeem_mobile_offer_instructions)) : (this.offerInfoInstructionsRestaurantTextView.getResources().getString(R.string.offers_redeem_offer_instructions)));
            // TextUtils.isEmpty treats null and "" alike. For example, a null subtitle sets
            // 0x100000 and gives GONE, while "Today only" sets 0x80000 and gives VISIBLE.
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelHandlerDataOfferSubtitleEmpty) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }


                // read TextUtils.isEmpty(viewModelHandler.getData().getOfferSubtitle()) ? View.GONE : View.VISIBLE
                viewModelHandlerDataSubtitleVisibilityVISIBLEViewOfferInfoSubtitleTextViewAndroidVisibilityGONE = ((viewModelHandlerDataOfferSubtitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Only reached in the funnel. For example, with a pending order the intermediate value is
        // GONE, and with none it is VISIBLE.
        if ((dirtyFlags & 0x10000L) != 0) {



                if (eventHandler != null) {
                    // read eventHandler.hasPendingOrder
                    eventHandler20HasPendingOrder = eventHandler.hasPendingOrder();
                }
            // 0x10 marks a pending order and 0x8 no pending order.
            if((dirtyFlags & 0x10000L) != 0) {
                if(eventHandler20HasPendingOrder) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read eventHandler.hasPendingOrder ? View.GONE : View.VISIBLE
                eventHandler20HasPendingOrderOfferInfoAddToOrderButtonAndroidVisibilityGONEOfferInfoAddToOrderButtonAndroidVisibilityVISIBLE = ((eventHandler20HasPendingOrder) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // 0x820 joins the two not-in-funnel bits, so this block runs exactly when something
        // changed and isInFunnel is false. getData is read again because the earlier read happens
        // only under 0x6, and an event-only change would otherwise leave the offer null here.
        if ((dirtyFlags & 0x820L) != 0) {



                if (viewModelHandler != null) {
                    // read viewModelHandler.getData()
                    viewModelHandlerData = viewModelHandler.getData();
                }
            // The use-at-restaurant button follows isRegisterOffer: true gives VISIBLE, and false
            // or no offer gives GONE.
            if((dirtyFlags & 0x20L) != 0) {
                if(viewModelHandlerData != null) {
                    // read viewModelHandler.getData().isRegisterOffer()
                    viewModelHandlerDataRegisterOffer = viewModelHandlerData.isRegisterOffer();
                }
                if((dirtyFlags & 0x20L) != 0) {
                    if(viewModelHandlerDataRegisterOffer) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read viewModelHandler.getData().isRegisterOffer() ? View.VISIBLE : View.GONE
                    eventHandler20IsInFunnelViewOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEViewOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE = ((viewModelHandlerDataRegisterOffer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The start-an-order button follows isMobileOffer. For example, a register-only offer
            // outside the funnel shows use-at-restaurant and hides start-an-order.
            if((dirtyFlags & 0x800L) != 0) {
                if(viewModelHandlerData != null) {
                    // read viewModelHandler.getData().isMobileOffer()
                    viewModelHandlerDataMobileOffer = viewModelHandlerData.isMobileOffer();
                }
                if((dirtyFlags & 0x800L) != 0) {
                    if(viewModelHandlerDataMobileOffer) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModelHandler.getData().isMobileOffer() ? View.VISIBLE : View.GONE
                    viewModelHandlerDataMobileOfferViewOfferInfoStartAnOrderButtonAndroidVisibilityGONEViewOfferInfoStartAnOrderButtonAndroidVisibilityVISIBLEEventHandler20IsInFunnelOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE = ((viewModelHandlerDataMobileOffer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // In the funnel the offer-type block above is skipped, so both locals still hold 0, which
        // is View.VISIBLE. This override to GONE is what actually hides the two buttons.
        if ((dirtyFlags & 0x7L) != 0) {

            // read eventHandler.isInFunnel ? View.GONE : (offer-based visibility)
            if(eventHandler20IsInFunnel) {
                    eventHandler20IsInFunnelViewOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEViewOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE = android.view.View.GONE;
                    viewModelHandlerDataMobileOfferViewOfferInfoStartAnOrderButtonAndroidVisibilityGONEViewOfferInfoStartAnOrderButtonAndroidVisibilityVISIBLEEventHandler20IsInFunnelOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE = android.view.View.GONE;
            }
        }
        // In the funnel with no pending order this gives VISIBLE, and with a pending order GONE.
        // Outside the funnel it is always GONE, whatever hasPendingOrder would return.
        if ((dirtyFlags & 0x5L) != 0) {

            // read eventHandler.isInFunnel ? (eventHandler.hasPendingOrder ? View.GONE : View.VISIBLE) : View.GONE
            eventHandler20OfferInfoAddToOrderButtonAndroidVisibilityVISIBLE = ((eventHandler20IsInFunnel) ? (eventHandler20HasPendingOrderOfferInfoAddToOrderButtonAndroidVisibilityGONEOfferInfoAddToOrderButtonAndroidVisibilityVISIBLE) : (android.view.View.GONE));
        }
        // The listener objects never change, so each button and its listener are passed to
        // InstrumentationCallbacks.setOnClickListenerCalled only on a full-rebind pass.
        if ((dirtyFlags & 0x4L) != 0) {

            InstrumentationCallbacks.setOnClickListenerCalled(this.offerInfoAddToOrderButton, mCallback6);
            InstrumentationCallbacks.setOnClickListenerCalled(this.offerInfoStartAnOrderButton, mCallback5);
            InstrumentationCallbacks.setOnClickListenerCalled(this.offerInfoUseAtRestaurantButton, mCallback4);
        }
        // Both views depend only on event-handler state computed above.
        if ((dirtyFlags & 0x5L) != 0) {

            this.offerInfoAddToOrderButton.setVisibility(eventHandler20OfferInfoAddToOrderButtonAndroidVisibilityVISIBLE);
            this.offerInfoInstructionsRestaurantTextView.setVisibility(eventHandler20IsInFunnelOfferInfoInstructionsRestaurantTextViewAndroidVisibilityGONEOfferInfoInstructionsRestaurantTextViewAndroidVisibilityVISIBLE);
        }
        // The offer title is written to both the header and the body title views. The instructions
        // text changes here while its visibility is set in the event-side block.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerInfoExpiresTextView, viewModelHandlerDataOfferExpiresDate);
            // The offer image string is handed to BindingAdapters.oadOfferImage, which loads it
            // into the image view.
            com.evretro.mobile.presentation.util.BindingAdapters.oadOfferImage(this.offerInfoImageView, viewModelHandlerDataImageLoadingViewImageViewOfferImageViewModelHandlerhandlerClassPresentationView);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerInfoInstructionsRestaurantTextView, viewModelHandlerDataOnlyMobileOfferViewOfferInfoInstructionsRestaurantTextViewAndroidStringOffersRedeemMobileOfferInstructionsViewOfferInfoInstructionsRestaurantTextViewAndroidStringOffersRedeemOfferInstructions);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerInfoLegalInfoTextView, viewModelHandler70Terms);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerInfoSubtitleTextView, viewModelHandler70OfferSubtitle);
            this.offerInfoSubtitleTextView.setVisibility(viewModelHandlerDataSubtitleVisibilityVISIBLEViewOfferInfoSubtitleTextViewAndroidVisibilityGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerInfoTitleTextView, viewModelHandler70OfferTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerInfoTitleTextViewHeader, viewModelHandler70OfferTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerInfoUseAtRestaurantCodeTextview, viewModelHandler70OfferPromoCode);
        }
        // Both button visibilities depend on the funnel state and on the offer, so they are
        // rewritten whenever any handler changed.
        if ((dirtyFlags & 0x7L) != 0) {

            this.offerInfoStartAnOrderButton.setVisibility(viewModelHandlerDataMobileOfferViewOfferInfoStartAnOrderButtonAndroidVisibilityGONEViewOfferInfoStartAnOrderButtonAndroidVisibilityVISIBLEEventHandler20IsInFunnelOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE);
            this.offerInfoUseAtRestaurantButton.setVisibility(eventHandler20IsInFunnelViewOfferInfoUseAtRestaurantButtonAndroidVisibilityGONEViewOfferInfoUseAtRestaurantButtonAndroidVisibilityVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {


        // sourceId is the id given to each listener in the constructor.
        switch(sourceId) {
            // The use-at-restaurant click does nothing unless both handlers are set. getData is
            // read at click time, so the offer passed is the current one and may be null.
            case 1: {
                // localize variables
                // viewModelHandler
                com.evretro.mobile.presentation.contracts.OfferInfoContract.ViewModelHandler viewModelHandler = mViewModelHandler;
                // eventHandler
                com.evretro.mobile.presentation.contracts.OfferInfoContract.EventHandler eventHandler = mEventHandler;
                // viewModelHandler != null
                boolean viewModelHandlerJavaLangObjectNull = false;
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = false;
                // viewModelHandler.getData()
                com.evretro.mobile.presentation.model.Offer viewModelHandlerData = null;



                viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
                eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    if (viewModelHandlerJavaLangObjectNull) {

                        viewModelHandlerData = viewModelHandler.getData();

                        eventHandler.useAtRestaurantClick(callbackArg_0, viewModelHandlerData);
                    }
                }
                break;
            }
            // Start-an-order click: the same null checks apply and it forwards to addToOrderClick.
            case 2: {
                // localize variables
                // viewModelHandler
                com.evretro.mobile.presentation.contracts.OfferInfoContract.ViewModelHandler viewModelHandler = mViewModelHandler;
                // eventHandler
                com.evretro.mobile.presentation.contracts.OfferInfoContract.EventHandler eventHandler = mEventHandler;
                // viewModelHandler != null
                boolean viewModelHandlerJavaLangObjectNull = false;
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = false;
                // viewModelHandler.getData()
                com.evretro.mobile.presentation.model.Offer viewModelHandlerData = null;



                viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
                eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    if (viewModelHandlerJavaLangObjectNull) {

                        viewModelHandlerData = viewModelHandler.getData();

                        eventHandler.addToOrderClick(callbackArg_0, viewModelHandlerData);
                    }
                }
                break;
            }
            // Add-to-order click: it also forwards to addToOrderClick, so this button and
            // start-an-order reach the same handler method with the current offer.
            case 3: {
                // localize variables
                // viewModelHandler
                com.evretro.mobile.presentation.contracts.OfferInfoContract.ViewModelHandler viewModelHandler = mViewModelHandler;
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = false;
                // eventHandler
                com.evretro.mobile.presentation.contracts.OfferInfoContract.EventHandler eventHandler = mEventHandler;
                // viewModelHandler.getData()
                com.evretro.mobile.presentation.model.Offer viewModelHandlerData = null;
                // viewModelHandler != null
                boolean viewModelHandlerJavaLangObjectNull = false;



                eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    if (viewModelHandlerJavaLangObjectNull) {

                        viewModelHandlerData = viewModelHandler.getData();

                        eventHandler.addToOrderClick(callbackArg_0, viewModelHandlerData);
                    }
                }
                break;
            }
        }
    }
}
