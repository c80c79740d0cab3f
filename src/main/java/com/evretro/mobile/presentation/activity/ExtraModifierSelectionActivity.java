/*
 * Shows one sauce modifier group of a sales item as a list, lets the user pick one entry, and
 * returns the rebuilt bag item. onCreate reads the item, the group id, an optional existing bag
 * item and an optional offer from the launching Intent. It builds a SauceSelectorCoordinator from
 * them and styles the toolbar, and then initView fills the RecyclerView from the coordinator. A
 * tap updates the coordinator and finishes with RESULT_OK, while back or up finishes with
 * RESULT_CANCELED.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.adapter.SauceModifierRecyclerAdapter;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator;

public class ExtraModifierSelectionActivity extends EvretroActivity implements SauceModifierRecyclerAdapter.ModifierSelectionListener {
    /**
     * Public Intent keys. The other keys read in onCreate are literal strings, so callers must
     * send exactly the same text.
     */
    public static final String EXTRA_SALES_ITEM = "com.evretro.mobile.salesItemExtra";
    public static final String EXTRA_MODIFIER_GROUP_ID = "com.evretro.mobile.modifierGroupIdExtra";
    public static final String INTENT_EXTRA_TOOLBAR_TITLE = "toolbar_title";
    private RecyclerView mRecyclerView;
    private TextView mSauceTitleText;
    /**
     * Set from the first_combo_screen extra. When there is no offer, it selects a back arrow
     * instead of a close icon.
     */
    private boolean mIsFirstScreen = false;
    private SalesItem mSalesItem;
    private SauceSelectorCoordinator mSelectorCoordinator;
    private SauceModifierRecyclerAdapter modifiersRecyclerAdapter;
    private ConstraintLayout mOfferLayout;
    private TextView mTvOfferTitle;
    /**
     * Null unless the Intent carries offer_argument; it decides the banner and toolbar styling.
     */
    private Offer mOffer = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_modifier_selection);
        mSalesItem = (SalesItem) getIntent().getSerializableExtra(EXTRA_SALES_ITEM);
        mIsFirstScreen = getIntent().getBooleanExtra("first_combo_screen", false);
        // Is -1 when the caller sends no group id, and is passed unchanged to the coordinator.
        final int modifierGroupId = getIntent().getIntExtra(EXTRA_MODIFIER_GROUP_ID, -1);
        // Null when no bag item is sent under cart_item_extra.
        final BagItem cartItem = (BagItem) getIntent().getSerializableExtra("cart_item_extra");
        mSauceTitleText = findViewById(R.id.sauce_title_text_view);
        mRecyclerView = findViewById(R.id.sauce_item_recycler);
        mOfferLayout = findViewById(R.id.layout_offer);
        mTvOfferTitle = findViewById(R.id.tv_offer_title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Must be built before initView, which reads every list value from it.
        mSelectorCoordinator = new SauceSelectorCoordinator(mSalesItem, cartItem, modifierGroupId);

        if (getIntent().hasExtra("offer_argument")) {
            mOffer = getIntent().getParcelableExtra("offer_argument");
        }

        // The points icon is set first and then replaced by the offer tag for non-reward offers.
        // Those offers also get the selected-menu colour on the banner and the offer colour on the
        // status bar, while rewards keep the default banner and get a reward toolbar with the back
        // arrow.
        if (mOffer != null) {
            mOfferLayout.setVisibility(View.VISIBLE);
            mTvOfferTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_point_large), null, null, null);

            if (!mOffer.getIsReward()) {
                mOfferLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.menu_text_selected_color));
                setStatusBarColor(R.color.offer_text_color);
                mTvOfferTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.offerstag), null, null, null);
            }
            mTvOfferTitle.setText(mOffer.getOfferTitle());

            if (mOffer.getIsReward()) {
                configureToolbar(getString(R.string.reward), R.drawable.ic_back_arrow_wbubble);
            } else {
                configureToolbar(getString(R.string.offer_title), ContextCompat.getColor(this, R.color.white), 0, ContextCompat.getColor(this, R.color.menu_text_selected_color));
            }

        } else if (mIsFirstScreen) {
            // Without an offer, the first combo step shows a back arrow and later steps show a
            // close cross, both titled from INTENT_EXTRA_TOOLBAR_TITLE.
            configureToolbar(getIntent().getStringExtra(INTENT_EXTRA_TOOLBAR_TITLE), R.drawable.ic_back_arrow_wbubble);
        } else {
            configureToolbar(getIntent().getStringExtra(INTENT_EXTRA_TOOLBAR_TITLE), R.drawable.ic_cross_with_bubble);
        }
        initView();
    }

    private void initView() {
        // With a null item or no modifier groups, the list stays empty and the title is not set.
        if (mSalesItem != null && mSalesItem.getModifierGroups() != null) {
            mSauceTitleText.setText(getString(R.string.combo_step, mSelectorCoordinator.getGroupDisplayName()));
            modifiersRecyclerAdapter = new SauceModifierRecyclerAdapter(mSelectorCoordinator.getSauceModifiers(), mSelectorCoordinator.getSelectedModifierId(), this);
            mRecyclerView.setAdapter(modifiersRecyclerAdapter);
            final LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (llm != null) {
                // Brings the selected modifier to the top of the list. For example, index 3 with
                // offset 0 puts row 3 flush at the top.
                llm.scrollToPositionWithOffset(mSelectorCoordinator.getSelectedModifierIndex(), 0);
            }
        }
    }

    @Override
    public void onModifierSelected(final ModifierInstance modifier) {
        // One tap both records the choice and closes the screen. The bag item regenerated by the
        // coordinator is returned under customized_menu_item.
        mSelectorCoordinator.updateSelectedSauce(modifier);
        final Intent data = new Intent();
        data.putExtra("customized_menu_item", mSelectorCoordinator.generateBagItem());
        setResult(RESULT_OK, data);
        finish();
    }

    /* Override Base methods */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Every item returns true, so only home does anything and other items are consumed without
        // effect.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always ends with RESULT_CANCELED and no data, so no selection made here is
        // returned.
        setResult(RESULT_CANCELED, null);
        finish();
    }
}
