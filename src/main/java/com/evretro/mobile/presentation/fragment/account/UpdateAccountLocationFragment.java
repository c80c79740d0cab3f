/*
 * Screen for changing an account's country-linked postal code, reusing the account-details layout
 * with the create-account sections hidden. newInstance packs a country code and the current user
 * into arguments. onCreateView unpacks them into mSelectedCountry and mCurrentUser and configures
 * the flag, the hint, the input type and the counter for that country. Text changes keep the
 * change button's enabled state in sync with validation, and losing focus shows errors and
 * rewrites valid input in scrubbed form. A click sends the code through CustomerCore, and
 * UpdatePostalCodeListener closes the screen on success or shows an error dialog on failure.
 */
package com.evretro.mobile.presentation.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.ValidPostalCodeUtil;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class UpdateAccountLocationFragment extends EvretroFragment
        implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

  /**
   * Holds only the two-letter country code string, such as "CA", not a serialized Locale.
   */
  static final String SELECTED_COUNTRY_ARGUMENT = "selected_country";
  static final String CURRENT_USER_ARGUMENT = "current_user";

  public static final String FRAGMENT_TAG = "SelectCountryFragment";

  /**
   * Stays null when the host activity does not implement ActivityCallbacks.
   */
  private ActivityCallbacks activityCallbacks;
  private AnalyticsCore mAnalyticsCore;

  /**
   * Decides the hint, the input type, the counter length, the flag and the validation rules; it
   * defaults to Locale.US when no usable argument is present.
   */
  private Locale mSelectedCountry;
  private User mCurrentUser;

  private TextView mDescriptionTextView;
  private LinearLayout mCountryLayout;
  private ImageView mCountryFlagImageView;
  private TextView mCountryTextView;
  private EvretroTextInputLayout mPostalInputLayout;
  private Button mChangeButton;

  private CustomerCore mCustomerCore;

  public static UpdateAccountLocationFragment newInstance(Locale selectedCountry, User user) {

    UpdateAccountLocationFragment fragment = new UpdateAccountLocationFragment();

    Bundle args = new Bundle();
    // A null selectedCountry throws here; only getCountry() survives, so Locale.CANADA is stored
    // as "CA".
    args.putString(SELECTED_COUNTRY_ARGUMENT, selectedCountry.getCountry());
    args.putParcelable(CURRENT_USER_ARGUMENT, user);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public String getFragmentTag() {
    return FRAGMENT_TAG;
  }

  // region Init/Life Cycle

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ActivityCallbacks) {
      activityCallbacks = (ActivityCallbacks) context;
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.fragment_account_details, container, false);

    mAnalyticsCore = CoreConfig.buildAnalyticsCore();

    mDescriptionTextView =
        view.findViewById(com.evretro.nutritiontool.R.id.account_details_description_text);
    mCountryLayout = view.findViewById(com.evretro.nutritiontool.R.id.account_details_country_layout);
    mCountryFlagImageView = view.findViewById(com.evretro.nutritiontool.R.id.account_details_country_flag_image_view);
    mCountryTextView = view.findViewById(com.evretro.nutritiontool.R.id.account_details_country_text_view);
    mPostalInputLayout = view.findViewById(com.evretro.nutritiontool.R.id.account_details_postal_input_layout);
    mChangeButton = view.findViewById(com.evretro.nutritiontool.R.id.account_details_save_button);

    // The listeners are attached before populatePostalInputView prefills the field.
    mPostalInputLayout.addTextChangedListener(this);
    mPostalInputLayout.setOnFocusChangeListener(this);

    mChangeButton.setOnClickListener(this);

    mCustomerCore = CoreConfig.customerCoreInstance();

    if (getContext() != null) {
      mPostalInputLayout.setColor(ContextCompat.getColor(getContext(), R.color.evretro_gray_text_contrast));
    }

    // Order matters: the arguments must be read before any populate step, since each reads
    // mSelectedCountry or mCurrentUser. The postal field must be prefilled before
    // populateChangeButton computes the initial enabled state.
    populateArguments();
    hideCreateAccountViews(view);
    showUpdateLocationViews();
    populateDescriptionText();
    populateCountryView();
    populatePostalInputView();
    populateChangeButton();

    ((EvretroActivity) getActivity())
            .configureToolbar(getString(R.string.settings_change_location), R.drawable.ic_back_arrow_wbubble);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clearing the menu keeps menu items contributed by the host activity or other fragments off
    // this screen.
    menu.clear();
  }


  // endregion

  // region TextWatcher

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void afterTextChanged(Editable s) {
    enableChangeButtonOnValidInputs();
  }

  // endregion

  // region View.OnFocusChangeListener

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      return;
    }

    // The focus listener was registered on the input layout itself, so identity comparison against
    // it is what selects this branch.
    if (view == mPostalInputLayout) {
      showHidePostalInputErrors();
      scrubPostalInputIfValid();
    }
  }

  // endregion

  // region View.OnClickListener

  @Override
  public void onClick(View view) {
    if (view != mChangeButton) {
      return;
    }

    // Taking focus onto the (focusable) button makes the postal input lose focus, which runs
    // onFocusChange so errors appear and valid text is scrubbed before validation here.
    mChangeButton.requestFocusFromTouch();
    PresentationUtil.hideSoftKeyboard(getActivity());

    if (!isPostalInputValid()) {
      return;
    }

    if (getPostalInputText() != null) {
      selectedPostalCode(getPostalInputText());
    }
  }

  void selectedPostalCode(String zip) {

    // The country sent to the server comes from mSelectedCountry, the same country the postal
    // code was validated and scrubbed against.
    Locale country = mSelectedCountry;
    // The dialog is dismissed only by UpdatePostalCodeListener's success or failure callback.
    showProgressDialog(R.string.settings_updating_account, null);
    mCustomerCore.updateCountryAndPostalCode(country.getCountry(), zip, new UpdatePostalCodeListener());
  }

  // endregion

  // region activities methods

  private void populateArguments() {
    mSelectedCountry = Locale.US;

    Bundle args = getArguments();
    if (args != null) {
      mSelectedCountry = getSelectedCountryOrDefault(args, mSelectedCountry);
      mCurrentUser = args.getParcelable(CURRENT_USER_ARGUMENT);
    }
  }

  /**
   * A missing or empty code returns defaultCountry. Otherwise it builds a language-less Locale,
   * for example ("", "CA"), so later checks compare getCountry() values only.
   */
  private Locale getSelectedCountryOrDefault(Bundle args, final Locale defaultCountry) {
    Locale country = defaultCountry;
    String countryCode = args.getString(SELECTED_COUNTRY_ARGUMENT, null);
    if (countryCode != null && countryCode.length() != 0) {
      country = new Locale("", countryCode);
    }

    return country;
  }

  private void hideCreateAccountViews(View view) {
    view.findViewById(R.id.account_details_new_account_layout).setVisibility(View.GONE);
    view.findViewById(com.evretro.nutritiontool.R.id.account_details_currency_layout).setVisibility(View.GONE);
    view.findViewById(R.id.account_details_new_account_switches_layout).setVisibility(View.GONE);
  }

  private void showUpdateLocationViews() {
    mCountryLayout.setVisibility(View.VISIBLE);
  }

  private void populateDescriptionText() {
    mDescriptionTextView.setText(R.string.settings_change_location_description);
  }

  private void populateCountryView() {
    // Only "CA" selects the Canadian flag and text; every other code, including unexpected ones,
    // falls back to the US presentation.
    if (Locale.CANADA.getCountry().equals(mSelectedCountry.getCountry())) {
      mCountryFlagImageView.setImageResource(R.drawable.ic_flag_ca);
      mCountryTextView.setText(R.string.settings_select_country_ca);
    } else {
      mCountryFlagImageView.setImageResource(R.drawable.ic_flag_us);
      mCountryTextView.setText(R.string.settings_select_country_us);
    }
  }

  private void populatePostalInputView() {
    if (Locale.CANADA.getCountry().equals(mSelectedCountry.getCountry())) {
      mPostalInputLayout.setHint(getString(R.string.create_account_postal_code));
      // Canadian codes take letters, forced to upper case, with a counter limit of 7, while the
      // other branch accepts numbers only with a limit of 5.
      mPostalInputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
      mPostalInputLayout.setCounterMaxLength(7);
    } else {
      mPostalInputLayout.setHint(getString(R.string.create_account_zip_code));
      mPostalInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
      mPostalInputLayout.setCounterMaxLength(5);
    }

    boolean isValidPostCode = mCurrentUser != null && mCurrentUser.getPostal() != null && mCurrentUser.getPostal().length() != 0;
    // The stored postal code is prefilled only when it is non-empty and the user's country
    // matches, for example user country "US" with selected "CA" leaves the field blank.
    boolean isSameCountry = mCurrentUser != null && mSelectedCountry.getCountry().equals(mCurrentUser.getCountry());
    if (isValidPostCode && isSameCountry) {
      mPostalInputLayout.setText(mCurrentUser.getPostal());
    }
  }

  private void populateChangeButton() {
    // Focusability lets onClick move focus onto the button with requestFocusFromTouch.
    mChangeButton.setFocusable(true);
    mChangeButton.setText(R.string.change_button);

    enableChangeButtonOnValidInputs();
  }

  // region validation methods

  private void enableChangeButtonOnValidInputs() {
    mChangeButton.setEnabled(isPostalInputValid());
  }

  private String getPostalInputText() {
    Editable postCodeText = mPostalInputLayout.getText();
    if (postCodeText == null) {
      return null;
    }

    // The scrubbing rules are per country, so the same raw text may scrub differently for "US" and
    // "CA".
    return ValidPostalCodeUtil.scrubPostalCode(
            mSelectedCountry, postCodeText.toString());
  }

  private boolean isPostalInputValid() {
    // This may be null when the field has no Editable, and it is passed on to isValidPostalCode as
    // is.
    String compareCountry = getPostalInputText();
    return ValidPostalCodeUtil.isValidPostalCode(
            mSelectedCountry, compareCountry);
  }

  private void showHidePostalInputErrors() {
    if (isPostalInputValid()) {
      mPostalInputLayout.setErrorEnabled(false);
      return;
    }

    mPostalInputLayout.setErrorEnabled(true);

    Editable editable = mPostalInputLayout.getText();
    // The raw, unscrubbed text decides which message appears: an empty field gets the required
    // error, and anything else invalid gets the invalid-code error.
    if (editable == null || editable.toString().length() == 0) {
      mPostalInputLayout.setError(getText(R.string.error_required));
    } else {
      mPostalInputLayout.setError(getText(R.string.error_invalid_code));
    }
  }

  private void scrubPostalInputIfValid() {
    if (!isPostalInputValid()) {
      return;
    }

    // Writing the text back fires afterTextChanged again, which re-evaluates the button from the
    // scrubbed value.
    mPostalInputLayout.setText(getPostalInputText());
  }

  // endregion

  // endregion

  // region Listeners/Interface

  class UpdatePostalCodeListener implements CoreBaseDisposableResponselessListener {

    @Override
    public void onSubscribe(Disposable d) {
      // Registering the subscription with the fragment's disposables lets it be disposed with the
      // fragment rather than outliving it.
      addDisposable(d);
    }

    @Override
    public void onCompletionSuccess() {
      dismissProgressDialog();
      // Leaves the screen through the activity's back handling once the update succeeds.
      requireActivity().onBackPressed();
    }

    @Override
    public void onCompletionFailure(String message) {
      // The error is logged to analytics before the dialog is dismissed and the alert is shown.
      mAnalyticsCore.trackErrorModelEvent("error", message, false, "", "", "");
      dismissProgressDialog();
      // The dialog is posted to the UI thread because this callback's thread is not guaranteed to
      // be the main one.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AlertUtil.errorDialog(getActivity(), message).show();
        }
      });
    }
  }

  // endregion

  public interface ActivityCallbacks {
    /**
     * Passes a postal code string to the host activity.
     */
    void selectedPostalCode(String zip);
  }
}
