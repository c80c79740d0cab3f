/*
 * Base class for app screens that holds shared lifecycle work and forwards UI requests to the
 * hosting activity. Most helpers cast the activity to EvretroActivity and silently do nothing when
 * the host is another type or the fragment is detached. onCreate sets up a DisposableManager and
 * the shopping bag core; addDisposable registers subscriptions with that manager, and onDestroy
 * disposes them all. The options menu code installs the shared TopBagView into the bag item and
 * enables it only when the bag holds items.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.widget.TopBagView;

import io.reactivex.disposables.Disposable;

public abstract class EvretroFragment extends Fragment {
    /**
     * Obtained from CoreConfig in onCreate; isInFunnel and onPrepareOptionsMenu read it, so they
     * need onCreate to have run.
     */
    private ShoppingBagCore mShoppingBagCore;
    /**
     * Holds the TopBagView set on the bag menu item; cleared in onDestroy.
     */
    private TopBagView mTopBagViewEvretroFragmentRef;
    /**
     * Exists only between onCreate and onDestroy; it is null before and after.
     */
    private DisposableManager mDisposableManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposableManager = new DisposableManager();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Asks a EvretroActivity host to re-check the day part every time the screen resumes.
        FragmentActivity activity = getActivity();

        if(activity instanceof EvretroActivity)
        {
            ((EvretroActivity) activity).checkDayPart();
        }
    }

    @Override
    public void onDestroy() {
        // Disposes every registered subscription before super.onDestroy, then drops the manager so
        // it cannot be reused.
        mTopBagViewEvretroFragmentRef = null;
        mDisposableManager.dispose();
        mDisposableManager = null;
        super.onDestroy();
    }

    /**
     * Returns its argument so a subscription can be registered inline; valid only between onCreate
     * and onDestroy.
     */
    protected <T extends Disposable> T addDisposable (T disposable) {
        mDisposableManager.add(disposable);
        return disposable;
    }

    /**
     * True when the shopping bag core reports it is ready to start.
     */
    public boolean isInFunnel() {
        return mShoppingBagCore.isReadyToStart();
    }

    /**
     * Does nothing here; subclasses may override it to handle back presses.
     */
    public void onBackPressed () {

    }

    /**
     * Does nothing here; subclasses may override it to react to availability changes.
     */
    public void onLiveAgentAvailable(boolean available) {

    }

    public void startOrder() {
        Intent intent = new Intent(getActivity(), NavOrderActivity.class);
        // SINGLE_TOP reuses a NavOrderActivity already at the top of the stack instead of stacking
        // another, and the extra records the concrete subclass's simple name as the analytics
        // caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, getClass().getSimpleName());
        startActivity(intent);
    }

    protected void setTitle(int titleId) {
        if(getActivity() != null) {
            getActivity().setTitle(titleId);
        }
    }

    /**
     * Every showProgressDialog and dismissProgressDialog overload forwards its arguments unchanged
     * to a EvretroActivity host and does nothing otherwise.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener cancelListener) {
        FragmentActivity activity = getActivity();
        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).showProgressDialog(cancelListener);
        }
    }

    public void showProgressDialog(int titleResId, DialogInterface.OnCancelListener cancelListener) {
        FragmentActivity activity = getActivity();
        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).showProgressDialog(titleResId, cancelListener);
        }
    }

    public void showProgressDialog(String titleText, DialogInterface.OnCancelListener cancelListener) {
        FragmentActivity activity = getActivity();
        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).showProgressDialog(titleText, cancelListener);
        }
    }

    public void showProgressDialog(String titleText, int titleResId, DialogInterface.OnCancelListener cancelListener) {
        FragmentActivity activity = getActivity();
        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).showProgressDialog(titleText, titleResId, cancelListener);
        }
    }

    public void dismissProgressDialog() {
        FragmentActivity activity = getActivity();
        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).dismissProgressDialog();
        }
    }

    public void dismissProgressDialog(String titleText) {
        FragmentActivity activity = getActivity();
        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).dismissProgressDialog(titleText);
        }
    }

    /*
     * Start Top Bag View related functions/overrides:
     */

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // Installs the shared TopBagView instance as the bag item's action view, only when the
        // menu has a bag item and the fragment is attached.
        MenuItem bagMenuItem = menu.findItem(R.id.bag);
        if (bagMenuItem != null && getActivity() != null) {
            mTopBagViewEvretroFragmentRef = TopBagView.getInstance();
            bagMenuItem.setActionView(mTopBagViewEvretroFragmentRef);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        MenuItem bagMenuItem = menu.findItem(R.id.bag);

        if (bagMenuItem != null) {
            // The bag view is enabled only with at least one item, e.g. size 0 disables it and
            // size 2 enables it.
            boolean enabled = mShoppingBagCore.size() > 0;
            View actionView = bagMenuItem.getActionView();
            if (actionView != null) {
                actionView.setEnabled(enabled);
            }
        }
    }

    public String getDefaultServerErrorMessage() {
        return EvretroApplication.getInstance().getString(R.string.server_error);
    }

    /**
     * Default tag is null; subclasses can return their own.
     */
    public String getFragmentTag() {
        return null;
    }

    /*
     * Start ToolBar options override and helpers:
     */

    public void configureToolbar() {
        // Chains to the two-argument form with an empty title, which in turn passes icon id 0.
        configureToolbar("");
    }

    /**
     *  Set toolbar's appearance (title string, no icon)
     *  @param title - toolbar's title.
     */
    public void configureToolbar(@Nullable String title) {
        configureToolbar(title,0);
    }

    /**
     *  Set toolbar's appearance (icon and title string)
     *  @param title - toolbar's title.
     *  @param iconId - toolbar's icon.
     */
    public void configureToolbar(@Nullable String title, @Nullable Integer iconId) {
        // Forwards title and icon to a EvretroActivity host; nothing happens otherwise.
        FragmentActivity activity = getActivity();

        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).configureToolbar(title, iconId);
        }
    }

    /**
     *  Set toolbar's title text colour
     *  @param resourceId - colour passed to the activity.
     */
    public void setToolbarTitleColour(int resourceId) {
        // The colour setters and updateToolbarTitle follow the same forward-or-ignore pattern.
        FragmentActivity activity = getActivity();

        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).updateToolbarTitleColour(resourceId);
        }
    }

    /**
     *  Set toolbar's background colour
     *  @param resourceId - colour passed to the activity.
     */
    public void setToolbarBackgroundColour(int resourceId) {
        FragmentActivity activity = getActivity();

        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).updateToolbarBackgroundColour(resourceId);
        }
    }

    public void updateToolbarTitle(String title) {
        FragmentActivity activity = getActivity();

        if(activity instanceof EvretroActivity) {
            ((EvretroActivity) activity).updateToolbarTitle(title);
        }
    }

    public void addFragment(int viewId, EvretroFragment to_add, @Nullable EvretroFragment callingFragment) {
        FragmentTransaction fragmentTransaction;

        // Uses the child fragment manager, so to_add is placed inside this fragment's view and
        // kept on its own back stack; addToBackStack(null) records the transaction without a name.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(viewId, to_add);
        fragmentTransaction.commit();
    }

    /**
     * Returns null when the host is not a EvretroActivity or the fragment is detached.
     */
    public Toolbar getToolbar() {
        FragmentActivity activity = getActivity();
        if(activity instanceof EvretroActivity) {
            return ((EvretroActivity) activity).getEvretroToolbar();
        }

        return null;
    }
}
