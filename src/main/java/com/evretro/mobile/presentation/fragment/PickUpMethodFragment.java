/*
 * Full-screen dialog that lists the available order modes and styles its header for an offer or
 * reward being redeemed. onCreateView takes the order modes from the shopping-bag core and removes
 * one mode outside the US region when a stored flag is false. It then hands the list to the event
 * handler and the adapter and, if the bag has items, asks the handler to load location status. The
 * handler later calls notifyPickUpMethodAdapter to refresh the rows. The selection listener must
 * be set before the view is created, because it is passed to the adapter at that point.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.activity.NavHomeActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.adapter.PickUpMethodAdapter;
import com.evretro.mobile.presentation.contracts.PickUpMethodFragmentContract;
import com.evretro.mobile.presentation.handlers.PickUpMethodFragmentEventHandler;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.ArrayList;
import java.util.List;

public class PickUpMethodFragment extends DialogFragment implements PickUpMethodFragmentContract.ViewModelHandler {

    private ArrayList<OrderMode> orderModes;
    private RecyclerView recyclerView;
    private PickUpMethodAdapter pickUpMethodAdapter;
    /**
     * Passed to the adapter in onCreateView, so setPickUpSelectionListener must be called before
     * that; cleared in onDestroy.
     */
    private PickUpSelectionListener mPickUpSelectionListener;
    private TextView mPickUpText;
    private PickUpMethodFragmentEventHandler pickUpMethodFragmentEventHandler;
    private LinearLayout mOfferRewardTitleLayout = null;
    private TextView mRewardOfferSelectedName = null;
    private TextView offerOrRewardText;
    private Offer mOffer;

    public static final String FRAGMENT_TAG = "PickUpMethodFragment";

    public static PickUpMethodFragment newInstance()
    {
        return new PickUpMethodFragment();
    }


    @Override
    public void onStart()
    {
        // By onStart the dialog has been created; the null checks cover a fragment that has no
        // dialog or window.
        final Dialog dialog = getDialog();
        if(dialog != null && dialog.getWindow() != null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be in place before the dialog is created, so that the dialog uses the
        // full app theme rather than the default dialog frame.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ShoppingBagCore core = CoreConfig.shoppingBagCoreInstance();
        View view = inflater.inflate(R.layout.fragment_pickup_method, container, false);
        // The handler receives this fragment as its view-model handler and calls back through
        // notifyPickUpMethodAdapter.
        pickUpMethodFragmentEventHandler = new PickUpMethodFragmentEventHandler(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.pickup_method_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast needs the core to return an ArrayList; any other List type throws
        // ClassCastException here.
        orderModes = (ArrayList<OrderMode>) core.getOrderModes();
        // The filter edits the list in place and returns the same object.
        orderModes = checkCurbsideRemoveForCanada(orderModes);
        pickUpMethodFragmentEventHandler.updateAdapter(orderModes);

        // Uses the listener as it is now; a listener set later never reaches this adapter.
        pickUpMethodAdapter = new PickUpMethodAdapter(orderModes,mPickUpSelectionListener);
        recyclerView.setAdapter(pickUpMethodAdapter);

        mOfferRewardTitleLayout = view.findViewById(R.id.offerrewardtitlelayout);
        mRewardOfferSelectedName = view.findViewById(R.id.tv_offer_title);
        offerOrRewardText = view.findViewById(R.id.reward_offer_text);
        mPickUpText = (TextView) view.findViewById(R.id.text_pickup);
        PresentationUtil.setToolBarTitleAccessibilityHeading(mPickUpText);
        // The header strip is set up only when an offer argument exists and the offer funnel flag
        // is set; otherwise the strip is removed with GONE and the status bar takes the reward
        // colour.
        if(getArguments()!=null && getArguments().containsKey("offer_argument") && EvretroActivity.Companion.getIN_OFFER_FUNNEL() ) {
            mOffer = getArguments().getParcelable("offer_argument");
            if(mOffer!=null) {
                // Outside the US region the strip keeps the visibility set in its layout, but the
                // colours below are still applied.
                if(LocaleUtil.isUSRegion()){
                    mOfferRewardTitleLayout.setVisibility(View.VISIBLE);
                }
                // A reward uses the reward colour for the label, strip, header, toolbar and status
                // bar, and shows the points icon.
                if(mOffer.getIsReward()){

                    if(getContext() != null) {
                        offerOrRewardText.setText(getContext().getString(R.string.reward));
                        offerOrRewardText.setTextColor(ContextCompat.getColor(getContext(), R.color.onboarding_curtain_reward_title));
                    }
                    offerOrRewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_point_large),
                            null, null, null);
                    if(getActivity() instanceof NavHomeActivity){
                        ((NavHomeActivity)getActivity()).configureToolbar(getString(R.string.order), ContextCompat.getColor(getActivity(), R.color.white), R.drawable.ic_back_arrow_wbubble, ContextCompat.getColor(getActivity(), R.color.onboarding_curtain_reward_title));
                    }
                    mOfferRewardTitleLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.onboarding_curtain_reward_title));
                    view.findViewById(R.id.header).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.onboarding_curtain_reward_title));
                    setStatusBarColor(R.color.onboarding_curtain_reward_title);
                }else{
                    if(EvretroActivity.Companion.getIN_OFFER_FUNNEL()){
                        if(getContext()!=null) {
                            offerOrRewardText.setText(getContext().getString(R.string.offer_title));
                            offerOrRewardText.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_selected_color));
                        }
                        offerOrRewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(requireContext(), R.drawable.offericonsmall),
                                null, null, null);

                        if(getActivity() instanceof NavHomeActivity){
                            ((NavHomeActivity)getActivity()).configureToolbar(getString(R.string.order),ContextCompat.getColor(getActivity(), R.color.white), R.drawable.ic_back_arrow_wbubble,ContextCompat.getColor(getActivity(),R.color.menu_text_selected_color));
                        }

                        mOfferRewardTitleLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.menu_text_selected_color));
                        view.findViewById(R.id.header).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.menu_text_selected_color));
                        // The status bar takes offer_text_color, while the strip, header and
                        // toolbar take menu_text_selected_color.
                        setStatusBarColor(R.color.offer_text_color);

                    }else {
                        mOfferRewardTitleLayout.setVisibility(View.INVISIBLE);
                        setStatusBarColor(R.color.onboarding_curtain_reward_title);
                    }
                }
                // The title text is set for both rewards and offers, even when the strip is not
                // visible.
                mRewardOfferSelectedName.setText(mOffer.getOfferTitle());
            }else{
                // The key is present but the parcelable is null: the toolbar gets the reward
                // colour and the strip is removed.
                if (getActivity() instanceof NavHomeActivity) {
                    ((NavHomeActivity) getActivity()).configureToolbar(getString(R.string.order), ContextCompat.getColor(getActivity(), R.color.white), R.drawable.ic_back_arrow_wbubble, ContextCompat.getColor(getActivity(),R.color.onboarding_curtain_reward_title));
                }
                mOfferRewardTitleLayout.setVisibility(View.GONE);
                setStatusBarColor(R.color.onboarding_curtain_reward_title);

            }
        }else{
            mOfferRewardTitleLayout.setVisibility(View.GONE);
            setStatusBarColor(R.color.onboarding_curtain_reward_title);
        }

        // The back icon closes the dialog without reporting any selection.
        view.findViewById(R.id.pick_back_icon).setOnClickListener(view1 -> dismiss());

        // Location status is loaded only when the bag has items; with an empty bag the rows show
        // the modes as filtered above.
        if(core.getCurrentShoppingBag().getItems().size() > 0) {
            pickUpMethodFragmentEventHandler.loadLocationStatusForce(orderModes);
        }
        return view;
    }

    /**
     * The window draws the status bar colour only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
     * and the translucent flag is cleared. Without a dialog or window this does nothing.
     * requireActivity throws if the fragment is detached.
     */
    private void setStatusBarColor(int color) {
        if(getDialog() != null) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(requireActivity(), color));
            }
        }
    }

    public void setPickUpSelectionListener(PickUpSelectionListener pickUpSelectionListener) {
        mPickUpSelectionListener = pickUpSelectionListener;
    }

    @Override
    public void notifyPickUpMethodAdapter(List<OrderMode> updateOrderModes) {
        pickUpMethodAdapter.updateAdapter(updateOrderModes);
        pickUpMethodAdapter.notifyDataSetChanged();
    }

    public interface PickUpSelectionListener {
        void onPickupSelected(OrderMode orderMode);
    }

    @Override
    public void onDestroy() {
        // Dropping the listener means the fragment no longer holds the host after destruction.
        mPickUpSelectionListener = null;
        super.onDestroy();
    }

    /**
     * Outside the US region this reads a stored Boolean, and only an explicit false removes a
     * mode; null or true keeps the list as it is. ArrayList.remove(Object) drops the first element
     * equal to the probe whose id is 4, so removal depends on OrderMode equality matching that id.
     * If no element is equal, the list is unchanged.
     */
    private ArrayList<OrderMode> checkCurbsideRemoveForCanada(ArrayList<OrderMode> orderModes) {

        if(!LocaleUtil.isUSRegion()) {
            Boolean isCurbsideEnabled = EvretroSharedPreferences.CurbsideCanadaEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext());
            if (isCurbsideEnabled != null && !isCurbsideEnabled.booleanValue()) {
                OrderMode orderMode = new OrderMode();
                orderMode.setId(4);
                orderModes.remove(orderMode);
            }
        }
        return orderModes;
    }

}
