/*
 * Shows the user's offers in a two-column grid and reloads them from PaymentCore behind a progress
 * dialog on every resume. On first visit, tracked by a shared preference, it opens the tutorial
 * for a result. Cancelling the tutorial backs out of the host activity. Tapping an offer records
 * analytics and opens OfferInfoActivity for a result on the host activity. Offer impressions are
 * sent only after the first-time preference has been cleared.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.ApptentiveManager;
import com.evretro.mobile.core.analytics.model.AnalyticsOffer;
import com.evretro.mobile.core.analytics.model.OfferSelectedEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.presentation.activity.OfferInfoActivity;
import com.evretro.mobile.presentation.activity.TutorialActivity;
import com.evretro.mobile.presentation.adapter.OffersGridRecyclerAdapter;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.widget.BetterRecyclerView;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import java9.util.Lists;

public class OffersFragment extends EvretroFragment {

    public static final String OFFER_EXTRA = "EXTRA_OFFER";

    /**
     * The number of grid columns.
     */
    private static final int SPAN_SIZE = 2;

    private static final String FRAGMENT_TAG = OffersFragment.class.getSimpleName();

    private SharedPreferences mPreferences;

    private PaymentCore mPaymentCore;

    private LinearLayout mOffersEmptyView;

    private AnalyticsCore mAnalyticsCore;

    private CustomerCore mCustomerCore;

    private BetterRecyclerView mOffersRecycler;

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        mPaymentCore = CoreConfig.paymentCoreInstance();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Must run after mPreferences is assigned on the line above, because showOffersTutorial
        // reads it.
        showOffersTutorial();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentOffersXml = inflater.inflate(R.layout.fragment_offers, container, false);
        mOffersEmptyView = fragmentOffersXml.findViewById(R.id.offers_empty_layout);
        mOffersRecycler = fragmentOffersXml.findViewById(R.id.offers_recycler);
        return fragmentOffersXml;
    }

    private void initView(List<Offer> offers) {
        mOffersRecycler.setEmptyView(mOffersEmptyView);
        OffersGridRecyclerAdapter offerRecyclerAdapter = new OffersGridRecyclerAdapter(offers);
        offerRecyclerAdapter.setOfferClickListener(offerClick);
        // Despite the variable name, this is a grid with SPAN_SIZE columns; the vertical
        // orientation makes the columns fill row by row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // initView runs after every successful load, so each resume replaces the adapter with a
        // new one built from the fresh list.
        mOffersRecycler.setAdapter(offerRecyclerAdapter);
        mOffersRecycler.setLayoutManager(linearLayoutManager);
        mOffersRecycler.setNestedScrollingEnabled(false);
        trackOfferImpression(offers);
    }

    private void trackOfferImpression(List<Offer> offers) {
        // The preference defaults to true, so impressions are skipped until it has been written as
        // false. A null or empty list also sends nothing.
        if (offers != null && !offers.isEmpty() && !mPreferences.getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true)) {
            List<AnalyticsOffer> analyticsOffers = new ArrayList<>();
            for (int index = 0; index < offers.size(); index++) {
                // Slot numbers are 1-based: for three offers, indexes 0, 1 and 2 are reported as
                // slots 1, 2 and 3.
                analyticsOffers.add(new AnalyticsOffer(offers.get(index), "Offers Slot", index + 1));
            }
            mAnalyticsCore.trackOfferImpression(analyticsOffers);
        }
    }

    private final OffersGridRecyclerAdapter.OfferClickListener offerClick = new OffersGridRecyclerAdapter.OfferClickListener() {
        @Override
        public void onOfferClick(Offer offer, int position) {
            ApptentiveManager.engage(getActivity(), ApptentiveManager.OFFER_TAPPED);
            OfferSelectedEvent offerSelectedEvent = new OfferSelectedEvent();
            offerSelectedEvent.setOfferName(offer.getOfferTitle());
            mAnalyticsCore.trackEvent(offerSelectedEvent);
            trackOfferClick(offer, position);
            Intent offerInfoIntent = new Intent(getActivity(), OfferInfoActivity.class);
            offerInfoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            offerInfoIntent.putExtra("selected_offer", offer);
            // Started through the host activity, so the result for request code 4321 goes to the
            // activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(offerInfoIntent, 4321);
        }
    };

    public void showOffersTutorial() {
        if (mPreferences.getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true)) {
            Intent showTutorialIntent = new Intent(getActivity(), TutorialActivity.class);
            showTutorialIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started from the fragment, so the result comes back to onActivityResult below.
            startActivityForResult(showTutorialIntent, TutorialActivity.VIEW_TUTORIAL);
        }
    }

    public void getOffersList() {
        // The progress dialog is dismissed only in the callbacks, and only while the fragment is
        // still added.
        showProgressDialog(R.string.loading_offers, null);
        mPaymentCore.getOffers(true, new CoreBaseDisposableResponseListener<List<Offer>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Registered so the pending request is disposed together with the fragment's other
                // disposables.
                addDisposable(disposable);
            }

            @Override
            public void onCompletionSuccess(List<Offer> offerList) {
                // Skips view setup when the response arrives after the fragment was detached,
                // because there is no view to fill.
                if (isAdded()) {
                    initView(offerList);
                    dismissProgressDialog();
                }
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                if (isAdded()) {
                    dismissProgressDialog();
                    new EvretroAlertBuilder(getContext()).setTitle(R.string.error).setMessage(errorMessage).
                            setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming the error closes the host activity rather than leaving an
                            // empty list.
                            getActivity().finish();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including after returning from the tutorial or from an offer's
        // detail screen.
        getOffersList();
    }

    private void trackOfferClick(Offer offer, int index) {
        // Sends a one-element list using the same slot label and 1-based position as impression
        // tracking, so a tap on position 0 reports slot 1.
        List<AnalyticsOffer> offers = Lists.of(new AnalyticsOffer(offer, "Offers Slot", index + 1));
        mAnalyticsCore.trackOfferClick(offers);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled tutorial triggers the host's back handling. Any other result keeps the
        // offers screen.
        if (requestCode == TutorialActivity.VIEW_TUTORIAL && resultCode == Activity.RESULT_CANCELED) {
            getActivity().onBackPressed();
        }
    }
}
