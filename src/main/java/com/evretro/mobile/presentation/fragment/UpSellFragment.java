/*
 * Shows a full-screen dialog offering one upsell recommendation for a menu item, with accept and
 * reject buttons wired to caller-supplied listeners. newInstance copies the display text,
 * formatted price, calories, disclaimer and listeners straight into fields. The lifecycle then
 * uses them in order: onCreate applies the app theme, onCreateDialog drops the title bar,
 * onCreateView inflates the layout and fills it through setupLayout, onActivityCreated sets the
 * fade animation and onStart stretches the window.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.R;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;

public class UpSellFragment extends DialogFragment
{
    /**
     * View references bound in onCreateView; setupLayout reads every one of them, so it must run
     * only after that binding.
     */
    private Button mAcceptButton;
    private Button mRejectButton;
    private TextView mUpSellTitleView;
    private TextView mUpSellDescriptionView;
    private TextView mUpSellPriceView;
    private ImageView mUpSellImageView;
    private TextView mDisclaimerTextView;

    /**
     * Display values filled once by newInstance; the image link starts empty and is replaced in
     * setupLayout from the menu item's image configuration.
     */
    private String mUpSellImageLink;
    private String mUpSellTitle;
    private String mUpSellDescription;
    private String mUpSellPrice;
    private String mUpSellCalorie;
    private String mAcceptButtonText;
    private String mRejectButtonText;
    private MenuItem mMenuItem;
    private Disclaimer mDisclaimer;

    /**
     * Caller-supplied listeners, attached unchanged to the accept and reject buttons.
     */
    private View.OnClickListener mOnAcceptClicked;
    private View.OnClickListener mOnCancelClicked;

    /**
     * Titles and action headings become text, the price increment is formatted with the currency
     * for the given location, and calories come from the menu item. A null second title is stored
     * as an empty string so that setupLayout hides the description view.
     */
    public static UpSellFragment newInstance(EvretroLocation location, Recommendation upSellRecommendation, MenuItem menuItem, Disclaimer disclaimer, View.OnClickListener onAcceptClicked, View.OnClickListener onCancelClicked) {
        final UpSellFragment fragment = new UpSellFragment();
        fragment.mUpSellTitle = upSellRecommendation.getTitle1();
        fragment.mUpSellDescription = upSellRecommendation.getTitle2() == null ? "" : upSellRecommendation.getTitle2();
        fragment.mUpSellPrice = PresentationUtil.toLocaleCurrency(location).format(upSellRecommendation.getPriceIncrement());
        fragment.mUpSellCalorie = menuItem.getCalorieRange();
        fragment.mAcceptButtonText = upSellRecommendation.getActionHeading1();
        fragment.mRejectButtonText = upSellRecommendation.getActionHeading2();
        fragment.mUpSellImageLink = "";
        fragment.mMenuItem = menuItem;
        fragment.mDisclaimer = disclaimer;
        fragment.mOnAcceptClicked = onAcceptClicked;
        fragment.mOnCancelClicked = onCancelClicked;

        return fragment;
    }

    /**
     * Runs after the dialog exists; a null dialog, window or attributes ends the method quietly,
     * otherwise the window animation is set to the fade style.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        if (windowLayout == null) {
            return;
        }
        windowLayout.windowAnimations = R.style.FadeTransitionAnimation;
    }

    /**
     * Applies the app theme with the normal style before the dialog is created. A dialog the
     * system recreates has none of the fields newInstance set, nor the opener's listeners, so it
     * closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        if (savedInstanceState != null && mMenuItem == null) dismiss();
    }

    /**
     * The dialog window exists by this point, so the full-screen sizing is applied here.
     */
    @Override
    public void onStart() {
        super.onStart();
        initDialog();
    }

    /**
     * requestWindowFeature has to be called before the dialog's content is set, which is why the
     * title bar is removed at creation time.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Inflates without attaching to the container and binds all views before setupLayout, which
     * dereferences them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View upSellView = inflater.inflate(R.layout.fragment_up_sell, container, false);
        mAcceptButton = upSellView.findViewById(R.id.configurable_item_list_accept_button);
        mRejectButton = upSellView.findViewById(R.id.rejectButton);
        mUpSellTitleView = upSellView.findViewById(R.id.upsell_title_text);
        mUpSellDescriptionView = upSellView.findViewById(R.id.upsell_description_text);
        mUpSellPriceView = upSellView.findViewById(R.id.upsell_price_text);
        mUpSellImageView = upSellView.findViewById(R.id.upsell_imageView);
        mDisclaimerTextView = upSellView.findViewById(R.id.upsell_disclaimer_text);
        setupLayout();
        return upSellView;
    }

    /**
     * Makes the dialog window fill the screen in both directions; without a dialog or window it
     * does nothing.
     */
    private void initDialog() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void setupLayout() {

        mUpSellTitleView.setText(mUpSellTitle);
        if (TextUtils.isEmpty(mUpSellDescription)) {
            mUpSellDescriptionView.setVisibility(View.GONE);
        } else {
            mUpSellDescriptionView.setText(mUpSellDescription);
        }
        // Joins price and calories, e.g. a formatted price "$1.29" and calories "210-420 Cal" give
        // "+$1.29 | 210-420 Cal".
        String priceAndCalories = "+" + mUpSellPrice + " | " + mUpSellCalorie;
        mUpSellPriceView.setText(priceAndCalories);
        mAcceptButton.setText(mAcceptButtonText);
        mRejectButton.setText(mRejectButtonText);
        // mDisclaimer is dereferenced here, so newInstance needs a non-null disclaimer.
        mDisclaimerTextView.setText(mDisclaimer.getDisclaimerText());

        // The URL is built from the context and the menu item's image configuration, then
        // requested through GlideApp and also through DiskCacheFetcher into the same image view.
        mUpSellImageLink = Endpoints.buildUrlForImageByType(getContext(), mMenuItem.getProductImageConfiguration());
        GlideApp
                .with(this)
                .load(mUpSellImageLink)
                .into(mUpSellImageView);
        DiskCacheFetcher.load(mUpSellImageLink).into(mUpSellImageView).submit();
        // Listeners are attached last, after all text and image setup.
        mAcceptButton.setOnClickListener(mOnAcceptClicked);
        mRejectButton.setOnClickListener(mOnCancelClicked);
    }
}
