/*
 * Shows one offer passed in as a parcelable argument and serves as the view side of
 * OfferInfoContract. An OfferInfoEventHandler is bound into the layout and calls back into the
 * handler methods here. Using the offer at a restaurant swaps in a layout with a QR code, loaded
 * through Glide at the image view's size, and raises screen brightness. Ordering returns the offer
 * to the calling activity as a result and finishes that activity. A shared preference records the
 * checkbox from the offers interstitial, and the replace dialog repeats the add-to-order request
 * after the user confirms.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evretro.mobile.R;
import com.evretro.mobile.component.DeviceInfoManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.ApptentiveManager;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.databinding.FragmentOfferInfoBinding;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.requests.payment.QRCodeRequest;
import com.evretro.mobile.presentation.contracts.OfferInfoContract;
import com.evretro.mobile.presentation.handlers.OfferInfoEventHandler;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.OffersInterstitialDialogFragment;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import java.util.Date;

public class OfferInfoFragment extends EvretroFragment implements OffersInterstitialDialogFragment.InterstitialClickListener,
        OfferInfoContract.ViewModelHandler {

    private static final String SELECTED_OFFER_KEY = "selectedOffer";

    private static final String FRAGMENT_TAG = OfferInfoFragment.class.getSimpleName();

    public static final String PREFS_OFFER_INTERSTITIAL_DISABLE = "prefs_offer_interstitial_disable";

    public static final String SELECTED_BUTTON_KEY = "selectedButton";

    public static final String BUTTON_KEY_ORDER = "orderButtonKey";

    private OfferInfoContract.EventHandler mEventHandler;

    /**
     * Null when the fragment was created without arguments. getOfferExpiresDate, setQRCodeImage
     * and the Glide listener all dereference it.
     */
    public Offer mOffer;

    private FragmentOfferInfoBinding mBinding;

    /**
     * Set to true once the restaurant code layout is shown and never reset here. From then on,
     * onBackPressed no longer finishes the activity.
     */
    private boolean mIsUseAtRestaurantShowing = false;

    private User mCurrentUser;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reads under the same key that newInstance writes.
            mOffer = arguments.getParcelable(SELECTED_OFFER_KEY);
        }
        mCurrentUser = CoreConfig.customerCoreInstance().retrieveCurrentUser();
        // addDisposable ties the handler to the fragment's disposables. The handler is started
        // before the binding receives it.
        mEventHandler = addDisposable(new OfferInfoEventHandler(this));
        mEventHandler.start();

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_offer_info, container, false);
        mBinding.setEventHandler(mEventHandler);
        mBinding.setViewModelHandler(this);
        setHasOptionsMenu(true);
        return mBinding.getRoot();
    }

    @Override
    public void showOffersInterstitial() {
        // When the fragment has no fragment manager, for example when detached, no interstitial is
        // shown.
        if (getFragmentManager() != null) {
            OffersInterstitialDialogFragment interstitialDialogFragment = new OffersInterstitialDialogFragment();
            interstitialDialogFragment.setInterstitialClickListener(this);
            interstitialDialogFragment.show(getFragmentManager(), OffersInterstitialDialogFragment.FRAGMENT_TAG);
        }
    }

    @Override
    public void showReplaceOfferDialog() {
        new EvretroAlertBuilder(getContext()).setTitle(R.string.replace_offer_title)
                .setMessage(R.string.replace_offer_message).setPositiveButton(R.string.replace, new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Repeats the add-to-order request for the same offer with the second argument
                // true, only after the user confirms replacing.
                mEventHandler.addToOrder(mOffer, true);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    @Override
    public boolean shouldShowInterstitial() {
        // Returns the stored PREFS_OFFER_INTERSTITIAL_DISABLE value, which is false when never
        // written. It becomes true once onUseNowClick runs with the box checked.
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREFS_OFFER_INTERSTITIAL_DISABLE, false);
    }

    @Override
    public String getOfferExpiresDate() {
        // Falls back to the raw expiry string when the formatted date is null. Otherwise the date
        // is shortened using the current user's default locale, and either value is inserted into
        // the offers_expires string.
        Date offerExpireDate = mOffer.getFormattedOfferExpireDate();
        return getString(R.string.offers_expires, offerExpireDate != null ? PresentationUtil.
                toShortLocaleDate(offerExpireDate, LocaleUtil.getDefaultLocaleForUser(mCurrentUser)) : mOffer.getOfferExpireDate());
    }

    @Override
    public void navigateToOrder() {
        if (getActivity() != null) {
            Intent returnIntent = new Intent();
            // The offer plus the order-button marker are what the calling activity reads from the
            // result to start an order: RewardsOffersFragment reads OFFER_EXTRA, HomeActivity (the
            // Offers tab's host) reads offer_argument.
            returnIntent.putExtra(OffersFragment.OFFER_EXTRA, mOffer);
            returnIntent.putExtra("offer_argument", mOffer);
            returnIntent.putExtra(SELECTED_BUTTON_KEY, BUTTON_KEY_ORDER);
            // The calling activity receives RESULT_OK together with the offer and the order-button
            // marker, and this activity then closes.
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    @Override
    public void showUseAtRestaurantCodeLayout() {
        // sets device brightness for the offer info qrcode
        DeviceInfoManager.setBrightensToMax(getActivity());
        configureToolbar(getString(R.string.offer_title), R.drawable.ic_close_x_dark);
        // From here on, back presses stop closing the activity.
        mIsUseAtRestaurantShowing = true;
        mBinding.offerInfoRestaurantButtonsLayout.setVisibility(View.GONE);
        mBinding.offerInfoRestaurantContentLayout.setVisibility(View.VISIBLE);
        // Focus moves to the newly visible code content after the button row is hidden.
        mBinding.offerInfoRestaurantContentLayout.requestFocus();
        setQRCodeImage();
    }

    private void setQRCodeImage() {
        ImageView qrCodeImageView = mBinding.offerQrCode;
        // Deferred with post so the image view has been laid out. Before layout, getWidth and
        // getHeight would be 0 and the QR request would ask for a zero-sized code.
        qrCodeImageView.post(() -> {
            // The QR code is requested at the view's measured pixel size. White is used both while
            // loading and on failure.
            GlideApp.with(OfferInfoFragment.this).load(new QRCodeRequest(mOffer.getOfferPromoCode(), qrCodeImageView.getWidth(),
                    qrCodeImageView.getHeight())).error(R.color.white).
                    placeholder(R.color.white).listener(mDrawableRequestListener).into(mBinding.offerQrCode);

        });
    }

    private final RequestListener<Drawable> mDrawableRequestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide, so the white error drawable is
            // still applied to the view.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                dataSource, boolean isFirstResource) {
            // The disclaimer text is filled only after the QR image loads successfully, so a
            // failed load leaves it unchanged.
            mBinding.textOfferQrCodeDisclaimer.setText(mOffer.getOfferSubtitle());
            return false;
        }
    };

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onUseNowClick(boolean checked) {
        if (checked) {
            // Only a checked box writes the preference. An unchecked box leaves any earlier true
            // value in place.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(PREFS_OFFER_INTERSTITIAL_DISABLE, true).apply();
        }
        mEventHandler.useOffer(mOffer);
    }

    /**
     * Packs the offer under SELECTED_OFFER_KEY, where onCreateView reads it back.
     */
    public static OfferInfoFragment newInstance(Offer selectedOffer) {
        OfferInfoFragment offerInfoFragment = new OfferInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SELECTED_OFFER_KEY, selectedOffer);
        offerInfoFragment.setArguments(bundle);
        return offerInfoFragment;
    }

    @Override
    public void onBackPressed() {
        // The engagement event is logged on every back press, including ones that do not close the
        // screen.
        ApptentiveManager.engage(getActivity(), ApptentiveManager.REDEEM_DEAL_BACK);
        // While the restaurant code layout shows, back does nothing here, so the activity stays
        // open.
        if (!mIsUseAtRestaurantShowing && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Offer getData() {
        return mOffer;
    }
}
