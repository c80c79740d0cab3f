/*
 * Runs a loyalty sign-up screen whose visible sections, header and button texts, and submit-button
 * enablement all follow one JoinLoyaltyState value supplied from outside. onCreateView binds the
 * views and builds the reward chooser, then initView attaches listeners and calls updateView,
 * which turns the state into visibility flags and finishes with validateState. Each edit to the
 * phone or card field, each flip of the card or terms switch, and each setReward call re-runs
 * validateState. User actions leave through three listener interfaces: postal code lookups, the
 * reward chooser, and the join, skip and done buttons.
 */
package com.evretro.mobile.presentation.fragment.signup;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.model.loyalty.Reward;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.LinkTouchMovementMethod;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.TouchableSpan;
import com.evretro.mobile.presentation.widget.BetterSwitchCompat;

/**
 * Only the country code, postal code and opt-in flag come from the arguments bundle; the state,
 * the reward and the listeners are pushed in through setters and are held only in fields.
 */
public class JoinLoyaltyFragment extends EvretroFragment {

    /**
     * The EXISTING_* states show the postal section and use the "not now" secondary text, while
     * the NEW_MEMBER_* states hide it and keep the skip text. Both *_NOT_AVAILABLE states show the
     * coming-soon and opt-in sections, always enable the CTA, and make it report done instead of
     * join.
     */
    public enum JoinLoyaltyState {
        EXISTING_POSTAL_ONLY,
        EXISTING_LOYALTY_AVAILABLE,
        EXISTING_LOYALTY_NOT_AVAILABLE,
        NEW_MEMBER_LOYALTY_AVAILABLE,
        NEW_MEMBER_LOYALTY_NOT_AVAILABLE
    }

    public static final String FRAGMENT_TAG = "JoinLoyaltyFragment";
    /**
     * Bundle keys written by newInstance and read back by initView and initTermsText.
     */
    static String COUNTRY_CODE_KEY = "country_code_key";
    static String POSTAL_CODE_KEY = "postal_code_key";
    static String WENDYMAIL_OPTIN_KEY = "wendymail_opt_in_key";

    /**
     * Stays null until setState is called; while it is null, updateView returns at once and
     * validateState leaves the CTA disabled.
     */
    private JoinLoyaltyState mState;

    private LinearLayout mParentLayout;

    private TextView mHeaderTitleText;
    private TextView mHeaderSubtitle1;
    private TextView mHeaderSubtitle2;

    private TextView mPostalSectionTitle;
    private FrameLayout mPostalSectionView;
    private EditText mPostalCodeEdit;

    private TextView mPhoneSectionTitle;
    private FrameLayout mPhoneSectionView;
    private EditText mPhoneNumberText;

    private TextView mCardNumberToggleTitle;
    private CardView mCardNumberToggleContainer;
    private BetterSwitchCompat mCardNumberSwitch;
    private TextView mCardNumberEntryTitle;
    private CardView mCardNumberEntryLayout;
    private EditText mCardNumberText;

    private TextView mChooseRewardSectionTitle;
    private FrameLayout mChooseRewardSectionView;
    private TextView mChooseRewardSectionSubtitle;

    private TextView mRewardsComingSoonSectionTitle;
    private FrameLayout mRewardsComingSoonView;

    private TextView mWendyMailOptInSectionTitle;
    private BetterSwitchCompat mWendymailSwitch;

    private RelativeLayout mTermsLayout;
    private TextView mTermsText;
    private BetterSwitchCompat mTermsSwitch;

    private Button mCallToActionButton;
    private Button mSecondaryButton;

    /**
     * The last postal code passed to the lookup listener by checkLoyaltyAvailability. It starts
     * empty, which no valid code of five or more characters can match, so the first valid code
     * always triggers a lookup.
     */
    private String mPreviousPostalCode = "";

    /**
     * While null, the chooser shows a plain "choose" button and validateState treats the reward
     * requirement as unmet; once set, the chooser shows this reward's image, name and points.
     */
    private Reward mReward;

    private ChooseRewardClickListener mChooseRewardListener;
    private CtaButtonGroupClickListener mButtonClickListener;
    private PostalCodeSearchListener mPostalCodeSearchListener;

    public JoinLoyaltyFragment() {

    }

    /**
     * The arguments are read only when the view is built: a non-empty postal code prefills the
     * field, and the boolean sets the opt-in switch.
     */
    public static JoinLoyaltyFragment newInstance(String countryCode, String postalCode, boolean wendymailOptIn) {
        JoinLoyaltyFragment fragment = new JoinLoyaltyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(COUNTRY_CODE_KEY, countryCode);
        bundle.putString(POSTAL_CODE_KEY, postalCode);
        bundle.putBoolean(WENDYMAIL_OPTIN_KEY, wendymailOptIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_join_rewards, container, false);
        mParentLayout = rootView.findViewById(R.id.join_evretro_layout);

        mHeaderTitleText = rootView.findViewById(R.id.join_rewards_header_title_text);

        mHeaderSubtitle1 = rootView.findViewById(R.id.join_rewards_header_subtitle_1);
        mHeaderSubtitle2 = rootView.findViewById(R.id.join_rewards_header_subtitle_2);

        mPostalSectionTitle = rootView.findViewById(R.id.join_evretro_postal_section_title_text);
        mPostalSectionView = rootView.findViewById(R.id.join_evretro_postal_section_container_view);
        mPostalCodeEdit = rootView.findViewById(R.id.join_rewards_postal_code_text);

        mPhoneSectionTitle = rootView.findViewById(R.id.join_evretro_phone_section_title_text);
        mPhoneSectionView = rootView.findViewById(R.id.join_evretro_phone_section_container_view);
        mPhoneNumberText = rootView.findViewById(R.id.join_rewards_phone_number_text);

        mCardNumberToggleTitle = rootView.findViewById(R.id.join_rewards_card_toggle_title_text);
        mCardNumberToggleContainer = rootView.findViewById(R.id.join_rewards_card_number_toggle_container_view);
        mCardNumberSwitch = rootView.findViewById(R.id.join_rewards_card_number_switch);
        mCardNumberEntryTitle = rootView.findViewById(R.id.join_rewards_card_entry_title_text);
        mCardNumberEntryLayout = rootView.findViewById(R.id.join_rewards_card_number_entry_container_view);
        mCardNumberText = rootView.findViewById(R.id.join_rewards_card_number_text);
        mCardNumberSwitch.setTypeface(PresentationUtil.getOpenSansRegular(getContext()));

        mChooseRewardSectionTitle = rootView.findViewById(R.id.join_evretro_choose_reward_section_title_text);
        mChooseRewardSectionView = rootView.findViewById(R.id.join_evretro_choose_reward_section_container_view);
        mChooseRewardSectionSubtitle = rootView.findViewById(R.id.join_evretro_choose_reward_section_subtitle_text);
        // The chooser is built from the current mReward before initView runs, so a reward set
        // before the view existed appears immediately.
        onChooseRewardSectionInflation(inflater, mChooseRewardSectionView);

        mRewardsComingSoonSectionTitle = rootView.findViewById(R.id.join_evretro_coming_soon_section_title_text);
        mRewardsComingSoonView = rootView.findViewById(R.id.join_evretro_coming_soon_section_container_view);

        mWendyMailOptInSectionTitle = rootView.findViewById(R.id.join_evretro_wendymail_section_title_text);
        mWendymailSwitch = rootView.findViewById(R.id.join_evretro_wendymail_opt_in_switch);
        mWendymailSwitch.setTypeface(PresentationUtil.getOpenSansRegular(getContext()));

        mTermsLayout = rootView.findViewById(R.id.join_evretro_terms_layout);
        mTermsText = rootView.findViewById(R.id.join_evretro_terms_text);
        mTermsSwitch = rootView.findViewById(R.id.join_evretro_terms_opt_in_switch);

        mCallToActionButton = rootView.findViewById(R.id.join_evretro_cta_button);
        mSecondaryButton = rootView.findViewById(R.id.join_evretro_secondary_button);

        // initView dereferences every view bound above, so it has to run after all the
        // findViewById calls.
        initView();

        return rootView;
    }

    /**
     * Inflates with attachToRoot true, so the returned view is the container itself. The "choose"
     * layout puts the click listener on its button only, while the chosen-reward layout puts it on
     * the whole container.
     */
    private void onChooseRewardSectionInflation(LayoutInflater inflater, ViewGroup container) {
        if (container != null) {
            // Without this, every call from setReward would stack one more chooser layout inside
            // the same container.
            container.removeAllViewsInLayout(); // remove any previous views from container.
        }

        if (mReward == null) {
            View buttonContainerView = inflater.inflate(R.layout.view_choose_reward_button_container, container, true);
            Button button = buttonContainerView.findViewById(R.id.evretro_primary_stroke_button);
            button.setText(R.string.rewards_choose);

            button.setOnClickListener(mRewardClickListener);
        } else {
            View buttonContainerView = inflater.inflate(R.layout.view_choose_reward, container, true);

            ImageView imageView = buttonContainerView.findViewById(R.id.choose_reward_image_view);
            // Glide loads the image asynchronously and ties the request to this fragment's
            // lifecycle.
            GlideApp.with(this)
                    .load(mReward.getImage())
                    .into(imageView);

            TextView rewardTitle = buttonContainerView.findViewById(R.id.choose_reward_title_text);
            rewardTitle.setText(mReward.getName());

            TextView pointsText = buttonContainerView.findViewById(R.id.choose_points_needed_text);
            int pointsNeeded = mReward.getPoints();
            Resources res = this.getResources();
            // The plural form is picked by the count and then filled with the same count; for
            // example, 1 selects the singular entry and 250 the plural one, each formatted with
            // its number.
            String pluralPointsText = String.format(res.getQuantityString(R.plurals.rewards_points_number, pointsNeeded), pointsNeeded);
            pointsText.setText(pluralPointsText);

            // Because inflate attached the layout, this is the container, so tapping anywhere on
            // the chosen reward reopens the chooser.
            buttonContainerView.setOnClickListener(mRewardClickListener);
        }
    }

    private void initView() {
        // Relies on the parent layout declaring a LayoutTransition, since getLayoutTransition
        // returns null otherwise. Enabling CHANGING animates the size changes that happen when
        // updateView shows or hides sections.
        mParentLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        initTermsText();

        String postalCode = "";
        if (this.getArguments() != null) {
            // The "" default makes a missing key behave like an empty code, which skips the
            // prefill below.
            postalCode = this.getArguments().getString(POSTAL_CODE_KEY, "");
        }

        boolean optInEmails = false;
        if (this.getArguments() != null && this.getArguments().getBoolean(WENDYMAIL_OPTIN_KEY, false)) {
            optInEmails = true;
        }

        if (!TextUtils.isEmpty(postalCode)) {
            mPostalCodeEdit.setText(postalCode);
            // A lookup fires at once only in the postal-only state. This call does not record
            // mPreviousPostalCode, so a later focus loss on the same code sends a second lookup.
            if (mState == JoinLoyaltyState.EXISTING_POSTAL_ONLY) {
                mPostalCodeSearchListener.onCheckLoyaltyAvailability(postalCode);
            }
        }
        mWendymailSwitch.setChecked(optInEmails);
        mCallToActionButton.setOnClickListener(mCtaListener);
        mSecondaryButton.setOnClickListener(mSkipListener);
        mPostalCodeEdit.setOnFocusChangeListener(postalCodeFocusChangeListener);
        mPostalCodeEdit.setOnEditorActionListener(onGoAction);
        mPhoneNumberText.addTextChangedListener(mPhoneWatcher);
        mCardNumberSwitch.setOnCheckedChangeListener(mCardNumberListener);
        mCardNumberText.addTextChangedListener(mCardNumberWatcher);
        mTermsSwitch.setOnCheckedChangeListener(mTermsChangedListener);

        // Runs after the listeners are attached; its final validateState call sets the first CTA
        // enablement.
        updateView();
        configureTitleToolbar();
    }

    /**
     * Passes the two-argument configureToolbar a null second argument in either new-member state
     * and uses the one-argument form otherwise, including when mState is null. Because && binds
     * tighter than ||, the null check guards only the first comparison, and == against a null
     * mState is simply false.
     */
    public void configureTitleToolbar(){
        if(mState != null && mState == JoinLoyaltyState.NEW_MEMBER_LOYALTY_AVAILABLE ||
                mState == JoinLoyaltyState.NEW_MEMBER_LOYALTY_NOT_AVAILABLE){
            configureToolbar(getString(R.string.join_rewards), null);
        }
        else{
            configureToolbar(getString(R.string.join_rewards));
        }
    }

    /**
     * Turns the link phrase inside the terms sentence into a TouchableSpan colored with the two
     * ribbon blues; tapping it opens the terms page for the argument country code in the in-app
     * browser.
     */
    private void initTermsText() {
        SpannableString terms = SpannableString.valueOf(getString(R.string.rewards_join_terms));

        String clickable_text = getString(R.string.rewards_join_terms_link);
        final int beginClickableIndex = terms.toString().indexOf(clickable_text);
        // The span covers the phrase with an exclusive end; for example, a 12-character phrase
        // found at index 30 spans 30 to 42.
        final int endClickableIndex = beginClickableIndex + clickable_text.length();

        Context context = requireContext();
        int darkBlue = ContextCompat.getColor(context, R.color.ribbon_blue_dark);
        int blue = ContextCompat.getColor(context, R.color.ribbon_blue);


        Bundle bundle = this.getArguments();
        // Captured as a final local so the click handler can use it later; it falls back to ""
        // when there are no arguments.
        final String countryCode = bundle != null ? bundle.getString(COUNTRY_CODE_KEY, "") : "";
        terms.setSpan(new TouchableSpan(darkBlue, blue) {
            @Override
            public void onClick(View widget) {
                // The context is fetched again at click time because the fragment may have been
                // detached since the span was built.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                String link = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.TermsAndConditions, countryCode, context);

                Intent webIntent = new Intent(getActivity(), InnerWebBrowserActivity.class);
                webIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, link);
                webIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false);
                webIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.rewards_terms));
                startActivity(webIntent);
            }
        }, beginClickableIndex, endClickableIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The movement method lets touches reach the span, and the transparent highlight removes
        // the selection tint shown while the link is pressed.
        mTermsText.setMovementMethod(new LinkTouchMovementMethod());
        mTermsText.setHighlightColor(Color.TRANSPARENT);
        mTermsText.setText(terms);
    }

    /**
     * Starts from defaults, lets the switch overwrite them for the current state, then applies
     * every flag and revalidates. It reads views bound in onCreateView.
     */
    private void updateView() {
        if (mState == null) {
            return;
        }

        // These defaults are a join CTA, skip secondary text and a visible header subtitle with
        // everything else hidden; the new-member states keep the skip text from here.
        String headerText = "";
        String ctaText = getString(R.string.join_rewards);
        String secondaryText = getString(R.string.rewards_skip);
        boolean showPostalSection = false;
        boolean showHeaderSubtitle = true;
        boolean showDataEntry = false;
        boolean showTerms = false;
        boolean showComingSoon = false;
        boolean showWendyMailOptIn = false;
        boolean showCta = false;

        switch (mState) {
            case EXISTING_POSTAL_ONLY:
                headerText = getString(R.string.rewards_join_header_postal);
                secondaryText = getString(R.string.postal_code_not_now_text);
                showHeaderSubtitle = false;
                showDataEntry = false;
                showTerms = false;
                showComingSoon = false;
                showWendyMailOptIn = false;
                showCta = false;
                showPostalSection = true;
                break;
            case EXISTING_LOYALTY_AVAILABLE:
                headerText = getString(R.string.rewards_join_header_enroll);
                secondaryText = getString(R.string.postal_code_not_now_text);
                showComingSoon = false;
                showWendyMailOptIn = false;
                showPostalSection = true;
                showDataEntry = true;
                showTerms = true;
                showCta = true;
                break;
            case EXISTING_LOYALTY_NOT_AVAILABLE:
                headerText = getString(R.string.rewards_join_header_not_available);
                ctaText = getString(R.string.done);
                secondaryText = getString(R.string.postal_code_not_now_text);
                showHeaderSubtitle = false;
                showDataEntry = false;
                showTerms = false;
                showComingSoon = true;
                showWendyMailOptIn = true;
                showCta = true;
                showPostalSection = true;
                break;
            case NEW_MEMBER_LOYALTY_AVAILABLE:
                headerText = getString(R.string.rewards_join_header_enroll);
                showPostalSection = false;
                showHeaderSubtitle = true;
                showDataEntry = true;
                showTerms = false;
                showComingSoon = false;
                showWendyMailOptIn = false;
                showCta = true;
                break;
            case NEW_MEMBER_LOYALTY_NOT_AVAILABLE:
                headerText = getString(R.string.rewards_join_header_not_available);
                ctaText = getString(R.string.next);
                showPostalSection = false;
                showHeaderSubtitle = false;
                showDataEntry = false;
                showTerms = false;
                showComingSoon = true;
                showWendyMailOptIn = true;
                showCta = true;
                break;
        }

        mHeaderTitleText.setText(headerText);
        mCallToActionButton.setText(ctaText);
        mSecondaryButton.setText(secondaryText);
        setHeaderSubtitleVisibility(showHeaderSubtitle);
        setPostalSectionVisibility(showPostalSection);
        // Passing false keeps the card toggle and card entry hidden in every state. The switch
        // keeps whatever checked value it has, and validateCard and getCardNumberText still read
        // it.
        setDataEntrySectionsVisibility(showDataEntry, false);
        setTermsAndConditionsVisibility(showTerms);
        setComingSoonSectionVisibility(showComingSoon);
        setWendyMailOptInSectionVisibility(showWendyMailOptIn);
        setCTAButtonVisibility(showCta);

        // Revalidating after the visibility changes keeps CTA enablement in step with the new
        // state's rules.
        validateState();
    }

    private void setHeaderSubtitleVisibility(boolean visible) {
        mHeaderSubtitle1.setVisibility(visible ? View.VISIBLE : View.GONE);
        mHeaderSubtitle2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPostalSectionVisibility(boolean visible) {
        mPostalSectionTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPostalSectionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The phone section and the reward chooser share one flag; the rewards card section has its
     * own.
     */
    private void setDataEntrySectionsVisibility(boolean visible, boolean rewardCardVisible) {
        mPhoneSectionTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPhoneSectionView.setVisibility(visible ? View.VISIBLE : View.GONE);

        mChooseRewardSectionTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mChooseRewardSectionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mChooseRewardSectionSubtitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        setRewardsCardSectionVisibility(rewardCardVisible);
    }

    /**
     * When shown, the entry title and field follow the switch's current checked state, so a
     * previously checked switch reveals the entry at once.
     */
    private void setRewardsCardSectionVisibility(boolean visible) {
        mCardNumberToggleTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCardNumberToggleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            mCardNumberEntryTitle.setVisibility(mCardNumberSwitch.isChecked() ? View.VISIBLE : View.GONE);
            mCardNumberEntryLayout.setVisibility(mCardNumberSwitch.isChecked() ? View.VISIBLE : View.GONE);
        } else {
            mCardNumberEntryTitle.setVisibility(View.GONE);
            mCardNumberEntryLayout.setVisibility(View.GONE);
        }
    }

    private void setTermsAndConditionsVisibility(boolean visible) {
        mTermsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setComingSoonSectionVisibility(boolean visible) {
        mRewardsComingSoonSectionTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRewardsComingSoonView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setWendyMailOptInSectionVisibility(boolean visible) {
        mWendyMailOptInSectionTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mWendymailSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCTAButtonVisibility(boolean visible) {
        mCallToActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the state and refreshes the screen immediately.
     */
    public void setState(JoinLoyaltyState state) {
        setState(state, true);
    }

    /**
     * With shouldUpdate false, only the field is stored. Since updateView reads the views, this
     * form can be used before onCreateView, and initView applies the stored state once the views
     * exist.
     */
    public void setState(JoinLoyaltyState state, boolean shouldUpdate) {
        mState = state;
        if (shouldUpdate) {
            updateView();
        }
    }

    public void setChooseRewardListener(ChooseRewardClickListener listener) {
        mChooseRewardListener = listener;
    }

    public void setCtaButtonGroupClickListener(CtaButtonGroupClickListener listener) {
        mButtonClickListener = listener;
    }

    public void setPostalCodeSearchListener(PostalCodeSearchListener listener) {
        mPostalCodeSearchListener = listener;
    }

    private String getPhoneNumberText() {
        return mPhoneNumberText.getText().toString();
    }

    /**
     * Returns null while the card switch is off; validateCard treats null as valid, and
     * onJoinButtonClicked receives null as the card number.
     */
    private String getCardNumberText() {
        return mCardNumberSwitch.isChecked() ? mCardNumberText.getText().toString() : null;
    }

    private String getPostalCodeText() {
        return mPostalCodeEdit.getText().toString();
    }

    public Reward getReward() {
        return mReward;
    }

    /**
     * Stores the reward even when the fragment is not added, so onCreateView shows it later. When
     * the fragment is added, it rebuilds the chooser and revalidates, because a reward now meets
     * that requirement.
     */
    public void setReward(Reward reward) {
        mReward = reward;

        if (!isAdded()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        onChooseRewardSectionInflation(inflater, mChooseRewardSectionView);
        validateState();
    }

    private void setCtaButtonEnabled(boolean isEnabled) {
        mCallToActionButton.setEnabled(isEnabled);
    }

    /**
     * Always computes phone and card validity, but only the available states use them.
     * EXISTING_LOYALTY_AVAILABLE also requires a valid postal code and the terms switch. Because
     * validatePostal sets or clears the field error, each run in that state refreshes the postal
     * error, even when the run started from a phone keystroke. The return value lets the CTA
     * handler re-check before submitting.
     */
    private boolean validateState() {
        boolean phoneValid = validatePhone();
        boolean cardValid = validateCard();
        boolean rewardSelected = mReward != null;
        boolean ctaEnabled = false;

        if (mState != null) {
            boolean postalValid;
            boolean termsChecked;

            switch (mState) {
                case EXISTING_LOYALTY_AVAILABLE:
                    postalValid = validatePostal();
                    termsChecked = mTermsSwitch.isChecked();
                    ctaEnabled = phoneValid && cardValid && rewardSelected && postalValid && termsChecked;
                    break;
                case NEW_MEMBER_LOYALTY_AVAILABLE:
                    ctaEnabled = phoneValid && cardValid && rewardSelected;
                    break;
                case EXISTING_LOYALTY_NOT_AVAILABLE:
                case NEW_MEMBER_LOYALTY_NOT_AVAILABLE:
                    ctaEnabled = true;
                    break;
                case EXISTING_POSTAL_ONLY:
                    // The CTA stays disabled here, and updateView hides it in this state as well.
                    break;
            }
        }
        setCtaButtonEnabled(ctaEnabled);
        return ctaEnabled;
    }

    private boolean validatePhone() {
        // Counts every character, not only digits; for example, "5551234567" passes while
        // "555-123-4567" (12 characters) fails.
        return getPhoneNumberText().length() == 10;
    }

    private boolean validateCard() {
        // For example, with the switch off the text is null and the check passes; with it on, 16
        // characters pass and 15 fail.
        return getCardNumberText() == null || getCardNumberText().length() == 16;
    }

    /**
     * Looks up only when the code differs from the last one sent and is valid, then records it.
     * For example, leaving the field twice with "12345" sends one lookup, and changing it to
     * "12346" sends another.
     */
    private void checkLoyaltyAvailability() {
        if (!mPreviousPostalCode.equals(getPostalCodeText()) && validatePostal()) {
            mPostalCodeSearchListener.onCheckLoyaltyAvailability(getPostalCodeText());
            mPreviousPostalCode = getPostalCodeText();
        }
    }

    /**
     * Clears any earlier error first, then strips plain spaces only and requires at least 5
     * remaining characters. For example, "K1A 0B" becomes "K1A0B" and passes, while "12 34"
     * becomes "1234" and sets the error.
     */
    private boolean validatePostal() {
        mPostalCodeEdit.setError(null);
        String noWhiteSpace = getPostalCodeText().replace(" ", "");
        if (noWhiteSpace.length() < 5) {
            mPostalCodeEdit.setError(getString(R.string.error_invalid_postal));
            return false;
        }
        return true;
    }

    private TextWatcher mPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Acts only when the callback is for the phone field's current Editable, then re-runs
            // the CTA rules.
            if (editable != mPhoneNumberText.getText()) {
                return;
            }
            validateState();
        }
    };

    private TextWatcher mCardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do Nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Do Nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Same guard as the phone watcher; card length affects validateCard only while the
            // switch is on.
            if (editable != mCardNumberText.getText()) {
                return;
            }
            validateState();
        }
    };

    private View.OnFocusChangeListener postalCodeFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs only when focus leaves the field and the activity is still alive, since hiding
            // the keyboard needs a live activity.
            if (!hasFocus && getActivity() != null && !getActivity().isFinishing()) {
                PresentationUtil.hideSoftKeyboard(getActivity());
                checkLoyaltyAvailability();
            }
        }
    };

    private TextView.OnEditorActionListener onGoAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts for any IME action other than IME_NULL; for IME_NULL it reads the KeyEvent and
            // acts only on Enter key-up, so a key-down does not trigger a second lookup. Returning
            // true consumes every action, including the ones that are ignored.
            if (actionId != EditorInfo.IME_NULL || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                PresentationUtil.hideSoftKeyboard(getActivity());
                checkLoyaltyAvailability();
            }
            return true;
        }
    };

    private View.OnClickListener mRewardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the listener is told, so it does not stay open over
            // whatever the chooser opens.
            PresentationUtil.hideSoftKeyboard(getActivity());
            if (mChooseRewardListener != null) {
                mChooseRewardListener.onChooseRewardClicked();
            }
        }
    };

    private View.OnClickListener mCtaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no button listener or no state set, taps are ignored.
            if (mButtonClickListener != null && mState != null) {
                if (mState == JoinLoyaltyState.EXISTING_LOYALTY_NOT_AVAILABLE || mState == JoinLoyaltyState.NEW_MEMBER_LOYALTY_NOT_AVAILABLE) {
                    mButtonClickListener.onDoneButtonClicked(mWendymailSwitch.isChecked());
                } else if (validateState()) {
                    mButtonClickListener.onJoinButtonClicked(getPostalCodeText(), getPhoneNumberText(), getCardNumberText(), mReward);
                }
            }
        }
    };

    private View.OnClickListener mSkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mButtonClickListener != null) {
                mButtonClickListener.onSkipButtonClicked();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mCardNumberListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Shows or hides the card entry with the switch and revalidates, because validateCard
            // depends on whether the switch is checked.
            mCardNumberEntryTitle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mCardNumberEntryLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            validateState();
        }
    };

    private CompoundButton.OnCheckedChangeListener mTermsChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Moving focus to the parent takes it from whichever field had it; if that was the
            // postal field, its focus listener then runs a lookup.
            mParentLayout.requestFocus();
            PresentationUtil.hideSoftKeyboard(getActivity());
            validateState();
        }
    };

    /**
     * Join passes the postal code, phone, card number (null when the switch is off) and chosen
     * reward; done passes the opt-in switch value.
     */
    public interface CtaButtonGroupClickListener {
        void onJoinButtonClicked(String postalCode, String phoneNumber, String cardNumber, Reward reward);

        void onSkipButtonClicked();

        void onDoneButtonClicked(boolean isWendymailOptedIn);
    }

    public interface ChooseRewardClickListener {
        void onChooseRewardClicked();
    }

    public interface PostalCodeSearchListener {
        void onCheckLoyaltyAvailability(String postalCode);
    }
}
