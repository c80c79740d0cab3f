/*
 * Shows the modifier list for an item being customized, in either a change-basics or an add-extras
 * mode chosen by the arguments. The hosting CustomizeActivity supplies an
 * ItemCustomizationCoordinator in onAttach, and that coordinator feeds the list adapter and is the
 * source of the location, sales item and generated bag item. Before the user moves on, the current
 * modifier instances are checked through ItemModifiersCoordinator and CustomizationValidator, and
 * a short toast shows the error when they fail. In basics mode with extras enabled, the button and
 * menu swap an extras fragment into the same container; otherwise they return the bag item to the
 * calling activity and finish it. Back from a stacked extras fragment swaps basics back in, and in
 * any other case it pops the back stack.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.activity.CustomizeActivity;
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity;
import com.evretro.mobile.presentation.adapter.ModifiersRecyclerAdapter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.CustomizationValidator;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;
import com.evretro.mobile.presentation.util.ItemModifiersCoordinator;

import java.util.List;
import java.util.Objects;

public class CustomizeListFragment extends EvretroFragment {
    private static final String LIST_TYPE_KEY = "list_type_key";
    private static final String STACK_KEY = "stack_key";

    /**
     * Tags are the class name plus the mode, such as CustomizeListFragment_CHANGE_BASICS, and the
     * swap code looks fragments up by these tags to remove the outgoing one.
     */
    public static final String FRAGMENT_TAG_BASICS = CustomizeListFragment.class.getSimpleName() + "_" + CustomizeListType.CHANGE_BASICS.toString();
    public static final String FRAGMENT_TAG_EXTRAS = CustomizeListFragment.class.getSimpleName() + "_" + CustomizeListType.ADD_EXTRAS.toString();

    public enum CustomizeListType {CHANGE_BASICS, ADD_EXTRAS}

    private ItemCustomizationCoordinator mItemCustomizationCoordinator;
    private CustomizeListType mListType;
    private Button mActionButton;
    /**
     * True only for the extras fragment built by navigateToExtras; back press uses it to decide
     * between swapping basics back in and popping the back stack.
     */
    private boolean mIsStack;

    public static CustomizeListFragment newInstance(final CustomizeListType listType, final boolean isStackParam) {
        final CustomizeListFragment fragment = new CustomizeListFragment();
        final Bundle args = new Bundle();
        args.putSerializable(LIST_TYPE_KEY, listType);
        args.putBoolean(STACK_KEY, isStackParam);
        fragment.setArguments(args);

        return fragment;
    }

    public CustomizeListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The coordinator stays null when the host is not a CustomizeActivity; any exception from
        // fetching it is rethrown as a RuntimeException with the message below.
        try {
            if (getActivity() instanceof CustomizeActivity) {
                mItemCustomizationCoordinator = ((CustomizeActivity) getActivity()).getCustomizationCoordinator();
            }
        } catch (Exception e) {
            mItemCustomizationCoordinator = null;
            e.printStackTrace();
            throw new RuntimeException("Activity needs to implement CustomizeCoordinator");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_customize_list, container, false);
        final RecyclerView recyclerView = root.findViewById(R.id.customize_list_recycler_view);

        mActionButton = root.findViewById(R.id.customize_list_action_button);

        final Bundle args = getArguments();
        // With no arguments, mListType stays null and mIsStack stays false.
        if (args != null) {
            mListType = (CustomizeListType) args.getSerializable(LIST_TYPE_KEY);
            mIsStack = args.getBoolean(STACK_KEY);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is disabled so the list scrolls together with the surrounding layout
        // and not on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter is attached only when a coordinator was found in onAttach, because it reads
        // the modifiers from that coordinator.
        if (mItemCustomizationCoordinator != null) {
            recyclerView.setAdapter(new ModifiersRecyclerAdapter(mItemCustomizationCoordinator, mListType));
        }

        initButton();

        configureCustomizeToolbar(root);

        // Causes onCreateOptionsMenu and onPrepareOptionsMenu to be called, so the toolbar actions
        // mirror the action button.
        setHasOptionsMenu(true);

        return root;
    }

    private void initButton() {
        // Basics mode leads on to extras only when the coordinator says extras are enabled; every
        // other case, including extras mode, ends the flow with Done.
        if (mListType == CustomizeListType.CHANGE_BASICS && mItemCustomizationCoordinator.shouldEnableExtras()) {
            mActionButton.setText(R.string.add_extras);
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback.onClick_enter(v);
                    try {
                        if (isValid()) {
                            navigateToExtras();
                        }
                    } finally {
                        Callback.onClick_exit();
                    }
                }
            });
        }
        else {
            mActionButton.setText(R.string.done);
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback.onClick_enter(v);
                    try {
                        if (isValid()) {
                            saveChanges();
                        }
                    } finally {
                        Callback.onClick_exit();
                    }
                }
            });
        }
    }

    private void configureCustomizeToolbar(View root) {
        Toolbar customizeToolbar = null;
        TextView customizeTitle = null;

        ConstraintLayout topLayout = root.findViewById(R.id.evretro_toolbar_customize_layout);
        if (topLayout != null) {
            customizeToolbar = topLayout.findViewById(R.id.evretro_toolbar_customize);
            customizeTitle = topLayout.findViewById(R.id.evretro_toolbar_customize_title);
        }

        if (customizeToolbar != null && getActivity() instanceof CustomizeActivity) {
            final CustomizeActivity customizeActivity = (CustomizeActivity) getActivity();
            // Installs this fragment's toolbar as the activity's action bar, hides the built-in
            // title because the separate title view shows the mode, and shows a back arrow whose
            // press arrives as android.R.id.home.
            customizeActivity.setSupportActionBar(customizeToolbar);
            final ActionBar actionBar = customizeActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_wbubble);
                customizeToolbar.setPadding(0, 0, 0, 0);
            }
        }

        if (customizeTitle != null) {
            switch (mListType) {
                case CHANGE_BASICS:
                    customizeTitle.setText(R.string.change_basics);
                    break;
                case ADD_EXTRAS:
                    customizeTitle.setText(R.string.add_extras);
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.customize_list_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Uses the same condition as initButton, so exactly one of the next and confirm items is
        // visible and it matches the button's action.
        if (mListType == CustomizeListType.CHANGE_BASICS && mItemCustomizationCoordinator.shouldEnableExtras()) {
            menu.findItem(R.id.customize_next).setVisible(true);
            menu.findItem(R.id.confirm).setVisible(false);
        }
        else {
            menu.findItem(R.id.customize_next).setVisible(false);
            menu.findItem(R.id.confirm).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.confirm:
                if (isValid()) {
                    saveChanges();
                }
                break;
            case R.id.customize_next:
                if (isValid()) {
                    navigateToExtras();
                }
                break;
        }
        // Returns true for every item, so a selection is never passed on to other handlers, even
        // for ids not listed here.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Going back from a stacked extras fragment swaps in a new, unstacked basics fragment and
        // then removes the extras fragment by its tag, in two separate commits.
        if (mListType == CustomizeListType.ADD_EXTRAS && mIsStack) {
            if (getActivity() != null) {
                //remove extras, add basics
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.customize_container_layout, CustomizeListFragment.newInstance(CustomizeListType.CHANGE_BASICS, false), FRAGMENT_TAG_BASICS).commit();
                fragmentManager.beginTransaction().remove(Objects.requireNonNull(fragmentManager.findFragmentByTag(FRAGMENT_TAG_EXTRAS))).commit();
            }
        }
        else if (getParentFragmentManager() != null) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Builds every modifier instance for a freshly generated bag item at the current location and
     * checks them against the sales item; on failure it shows the validator's message and returns
     * false.
     */
    private boolean isValid() {
        final EvretroLocation location = mItemCustomizationCoordinator.getLocation();
        final SalesItem salesItem = mItemCustomizationCoordinator.getSalesItem();
        final List<ModifierInstance> modifierInstanceList = ItemModifiersCoordinator.allModifierInstancesForBagItem(location, mItemCustomizationCoordinator.generateBagItem(), salesItem);

        if (CustomizationValidator.isValidCustomization(salesItem, modifierInstanceList)) {
            return true;
        }
        else {
            Toast.makeText(getContext(), CustomizationValidator.getValidationError(getContext(), salesItem, modifierInstanceList), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Validates again on its own, so a caller that skips isValid still cannot return an invalid
     * item; nothing happens when there is no coordinator.
     */
    public void saveChanges() {
        if (mItemCustomizationCoordinator != null) {
            final EvretroLocation location = mItemCustomizationCoordinator.getLocation();
            final BagItem bagItem = mItemCustomizationCoordinator.generateBagItem();
            final SalesItem salesItem = mItemCustomizationCoordinator.getSalesItem();
            final List<ModifierInstance> modifierInstances = ItemModifiersCoordinator.allModifierInstancesForBagItem(location, bagItem, salesItem);

            if (CustomizationValidator.isValidCustomization(salesItem, modifierInstances)) {
                final Intent resultDelivery = new Intent();
                // The caller reads the customized bag item from this extra after receiving
                // RESULT_OK.
                resultDelivery.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_CUSTOM_ITEM, bagItem);
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, resultDelivery);
                    getActivity().finish();
                    // Replaces the default close animation with a slide-down transition, and it is
                    // called right after finish.
                    getActivity().overridePendingTransition(R.anim.fragment_slide_down_enter, R.anim.fragment_slide_down_exit);
                }
            } else {
                Toast.makeText(getContext(), CustomizationValidator.getValidationError(getContext(), salesItem, modifierInstances), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Puts a stacked extras fragment into the same container, then removes the basics fragment
     * found by its tag, so back press from extras can rebuild basics.
     */
    public void navigateToExtras() {
        final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.customize_container_layout, CustomizeListFragment.newInstance(CustomizeListType.ADD_EXTRAS, true), FRAGMENT_TAG_EXTRAS).commit();
        fragmentManager.beginTransaction().remove(Objects.requireNonNull(fragmentManager.findFragmentByTag(FRAGMENT_TAG_BASICS))).commit();
        fragmentManager.beginTransaction().setMaxLifecycle(this, Lifecycle.State.STARTED);
    }
}
