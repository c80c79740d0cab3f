/*
 * Collects a new account's name, email, password, marketing opt-in, veteran ID and terms consent,
 * and keeps the Next button enabled only while every visible field passes validation. Values start
 * in a UserProfile from the arguments. Each resume writes them into the views, attaches listeners
 * once per view, then recomputes the button. Checks go through
 * SignUpAccountDetailsContract.EventHandler, which reports back through the show...Error methods
 * and updatePassWordStrength; its boolean argument is true only from focus loss. On Next or on
 * state save, view contents are copied back into the same UserProfile, and Next also notifies the
 * host activity.
 */
package com.evretro.mobile.presentation.fragment.signUp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.activity.TermsAndConditionsActivity;
import com.evretro.mobile.presentation.contracts.SignUpAccountDetailsContract;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.handlers.SignUpAccountDetailsHandler;
import com.evretro.mobile.presentation.model.Password;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.AccountEditText;

public class SignUpAccountDetailsFragment extends EvretroFragment implements
    SignUpAccountDetailsContract.ViewModelHandler {

  public static final String FRAGMENT_TAG = "SignUpAccountDetailsFragment";

  private SignUpAccountDetailsContract.EventHandler mEventHandler;
  /**
   * Set only when the host context implements ActivityCallbacks; otherwise it stays null.
   */
  private ActivityCallbacks mActivityCallbacks;
  /**
   * Read by initUserData to fill the fields and overwritten by updateUserProfile, so the same
   * instance carries edits between resumes of this fragment.
   */
  private UserProfile mUserProfile;
  /**
   * When true, email, password and strength views are hidden, have no password listeners and are
   * skipped by shouldEnableButton.
   */
  private boolean mIsSocialLogin;

  private Button mAccountDetailsNextButton;
  private AccountEditText mFirstNameEditText;
  private AccountEditText mLastNameEditText;
  private AccountEditText mEmailEditText;
  private AccountEditText mPasswordEditText;
  private AccountEditText mVeteransEditText;

  private LinearLayout mPasswordStrengthLinearLayout;
  private ConstraintLayout mPasswordStrengthLabel;
  private AppCompatTextView mPasswordStrengthTextView;
  private AppCompatTextView mUpperCaseTextView;
  private AppCompatTextView mLowerCaseTextView;
  private AppCompatTextView mNumberTextView;
  private AppCompatTextView mCharacterTextView;

  private Switch mWendyMailSwitch;
  private Switch mVeteransAdvantageSwitch;
  private Switch mTermsSwitch;

  private View.OnFocusChangeListener mFocusChangeListener;
  private TextWatcher mPasswordTextWatcher;
  private TextWatcher mTextWatcher;
  private ConstraintLayout mVeteranOptions;
  private AppCompatTextView mTermsTextView;
  /**
   * True once initListener has wired the current view, so later resumes do not add the same
   * listeners again. Reset in onDestroyView, because a new view needs its own listeners.
   */
  private boolean mListenersAttached;

  /**
   * Stores the profile and social flag under the keys that onCreate reads back.
   */
  public static SignUpAccountDetailsFragment newInstance(UserProfile userProfile, boolean isSocial) {
    SignUpAccountDetailsFragment signUpAccountDetailsFragment = new SignUpAccountDetailsFragment();
    Bundle args = new Bundle();
    args.putParcelable("userProfileNewUser", userProfile);
    args.putBoolean("is_social", isSocial);
    signUpAccountDetailsFragment.setArguments(args);
    return signUpAccountDetailsFragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ActivityCallbacks) {
      this.mActivityCallbacks = (ActivityCallbacks) context;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created once per fragment instance, so it outlives view recreation while the widgets it
    // validates through this fragment change.
    mEventHandler = new SignUpAccountDetailsHandler(this);

    Bundle args = getArguments();
    if (args != null) {
      mUserProfile = args.getParcelable("userProfileNewUser");
      // Defaults to false when the key is absent, so a missing flag means a normal email and
      // password sign-up.
      mIsSocialLogin = args.getBoolean("is_social", false);
    }
  }

  @Override
  public String getFragmentTag() {
    return FRAGMENT_TAG;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.fragment_sign_up_account_details, container, false);

    // Runs on every onCreateView, so the widget fields always point at the current view hierarchy.
    initViews(rootView);

    return rootView;
  }

  private void initViews(View view) {
    mFirstNameEditText = view.findViewById(R.id.first_name_edittext);
    mLastNameEditText = view.findViewById(R.id.last_name_edittext);
    mEmailEditText = view.findViewById(R.id.email_address_edittext);
    mPasswordEditText = view.findViewById(R.id.password_edittext);
    mPasswordStrengthLinearLayout = view.findViewById(R.id.password_strength_status_linear_layout);
    mPasswordStrengthTextView = view.findViewById(R.id.password_strength_textview);
    mUpperCaseTextView = view.findViewById(R.id.uppercase_textview);
    mLowerCaseTextView = view.findViewById(R.id.lowercase_textview);
    mNumberTextView = view.findViewById(R.id.number_textview);
    mCharacterTextView = view.findViewById(R.id.character_textview);
    mWendyMailSwitch = view.findViewById(R.id.create_account_wendymail_opt_in_switch);
    mVeteranOptions = view.findViewById(R.id.veteran_options);
    mVeteransAdvantageSwitch = view.findViewById(R.id.create_account_veterans_advantage_switch);
    mVeteransEditText = view.findViewById(R.id.veteran_id_edittext);
    mTermsTextView = view.findViewById(R.id.create_account_terms_text);
    mTermsSwitch = view.findViewById(R.id.create_account_terms_switch);
    mPasswordStrengthLabel = view.findViewById(R.id.strength_label_constraint_layout);
    mAccountDetailsNextButton = view.findViewById(R.id.account_details_next_button);

    initTermsText();

    // Hiding these matches shouldEnableButton skipping their checks, so invisible fields cannot
    // block Next.
    if (mIsSocialLogin) {
      mEmailEditText.setVisibility(View.GONE);
      mPasswordEditText.setVisibility(View.GONE);
      mPasswordStrengthLinearLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Runs from onResume once per view, so each field gets one set of text watchers.
   */
  private void initListener() {
    // Unchecking clears the ID so the hidden field never keeps an old value. The button is
    // recomputed because the veteran check depends on this switch.
    mVeteransAdvantageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      mVeteransEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
      if (!isChecked) {
        mVeteransEditText.setText("");
      }
      mAccountDetailsNextButton.setEnabled(shouldEnableButton());
    });

    mTermsSwitch.setOnCheckedChangeListener(
        (buttonView, isChecked) -> mAccountDetailsNextButton.setEnabled(shouldEnableButton()));

    // Unchecking opt-in also unchecks the veteran switch, which fires the listener above, clearing
    // the ID and refreshing the button.
    mWendyMailSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      mVeteranOptions.setVisibility(isChecked ? View.VISIBLE : View.GONE);

      if (!isChecked) {
        mVeteransAdvantageSwitch.setChecked(false);
      }
    });

    mAccountDetailsNextButton.setOnClickListener(v -> onAccountDetailsComplete());

    // Asks the handler for a strength rating with false, and the handler answers through
    // updatePassWordStrength before the button is recomputed.
    mPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        mEventHandler.checkPasswordStrength(s.toString(), false);
        mAccountDetailsNextButton.setEnabled(shouldEnableButton());
      }
    };

    mTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        mAccountDetailsNextButton.setEnabled(shouldEnableButton());
      }
    };

    // One listener serves every field; focusChanged tells them apart by id.
    mFocusChangeListener = (view, b) -> focusChanged(view, b);

    mFirstNameEditText.addTextChangedListener(mTextWatcher);
    mLastNameEditText.addTextChangedListener(mTextWatcher);
    mEmailEditText.addTextChangedListener(mTextWatcher);
    mVeteransEditText.addTextChangedListener(mTextWatcher);

    mFirstNameEditText.setOnFocusChangeListener(mFocusChangeListener);
    mLastNameEditText.setOnFocusChangeListener(mFocusChangeListener);
    mEmailEditText.setOnFocusChangeListener(mFocusChangeListener);
    mVeteransEditText.setOnFocusChangeListener(mFocusChangeListener);

    // Social sign-up gets no password validation or strength meter because the password field is
    // hidden.
    if (!mIsSocialLogin) {
      mPasswordEditText.setOnFocusChangeListener(mFocusChangeListener);
      mPasswordEditText.addTextChangedListener(mPasswordTextWatcher);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // On a view's first resume the fields are filled before listeners are attached, so setText and
    // setChecked here do not fire validation or the switch side effects.
    initUserData();
    // On later resumes of the same view the listeners already exist, so the refill in initUserData
    // does fire the watchers and switch listeners.
    if (!mListenersAttached) {
      initListener();
      mListenersAttached = true;
    }

    mAccountDetailsNextButton.setEnabled(shouldEnableButton());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A recreated view has new widgets without listeners, so the next onResume must wire them
    // again.
    mListenersAttached = false;
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    // Copies what was typed into mUserProfile, so a later initUserData on this instance refills
    // the same values.
    updateUserProfile();
  }

  private void initTermsText() {
    String terms = getString(R.string.create_account_terms_label);
    String clickText = getString(R.string.create_account_terms_conditions_label);

    SpannableString spannableString = new SpannableString(terms);
    int startPos = terms.indexOf(clickText);
    int endPos = startPos + clickText.length();
    // Exclusive-exclusive flags keep the span to exactly that range, so text inserted at its edges
    // is not clickable.
    spannableString.setSpan(new ClickableSpan() {
      @Override public void onClick(@NonNull View widget) {
        Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
        startActivity(intent);
      }

      // Draws the link in the bold intro typeface and bold text colour, with no underline.
      @Override public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setTypeface(PresentationUtil.getIntroBold(getActivity()));
        ds.setUnderlineText(false);
        ds.setColor(getResources().getColor(R.color.text_color_bold));
      }
    }, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    mTermsTextView.setText(spannableString);
    // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
    mTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Null or empty strings become "", opt-in defaults to true when unset, and the veteran and terms
   * switches default to false. The button is recomputed even when there is no profile.
   */
  private void initUserData() {
    if (mUserProfile != null) {
      mFirstNameEditText
          .setText(TextUtils.isEmpty(mUserProfile.getFirstName()) ? "" : mUserProfile.getFirstName());
      mLastNameEditText
          .setText(TextUtils.isEmpty(mUserProfile.getLastName()) ? "" : mUserProfile.getLastName());
      mEmailEditText
          .setText(TextUtils.isEmpty(mUserProfile.getLogin()) ? "" : mUserProfile.getLogin());
      mPasswordEditText
          .setText(TextUtils.isEmpty(mUserProfile.getPassWord()) ? "" : mUserProfile.getPassWord());
      mWendyMailSwitch
          .setChecked(mUserProfile.getOptIn() != null ? mUserProfile.getOptIn() : true);
      mVeteransAdvantageSwitch.setChecked(
          mUserProfile.getIsVAMember() != null ? mUserProfile.getIsVAMember() : false);

      // Visibility is set by hand because on a view's first resume the veteran switch listener is
      // not attached yet and would not do it.
      if (mVeteransAdvantageSwitch.isChecked()) {
        mVeteransEditText.setText(
            TextUtils.isEmpty(mUserProfile.getVAMemberId()) ? "" : mUserProfile.getVAMemberId());
        mVeteransEditText.setVisibility(View.VISIBLE);
      } else {
        mVeteransEditText.setText("");
        mVeteransEditText.setVisibility(View.GONE);
      }

      mTermsSwitch.setChecked(mUserProfile.getTerms() != null ? mUserProfile.getTerms() : false);
    }

    mAccountDetailsNextButton.setEnabled(shouldEnableButton());
  }

  /**
   * Checks run in order and stop at the first failure. Each check passes false, so no error is
   * shown while typing. Example: for a social sign-up with terms on, valid names and the veteran
   * switch off, the result is true without checking email or password.
   */
  private boolean shouldEnableButton() {
    if (!mTermsSwitch.isChecked()) {
      return false;
    }
    if (!mEventHandler.isValidFirstName(mFirstNameEditText.getText().toString(), false)) {
      return false;
    }
    if (!mEventHandler.isValidLastName(mLastNameEditText.getText().toString(), false)) {
      return false;
    }

    if (!mIsSocialLogin) {
      if (!mEventHandler.isValidEmail(mEmailEditText.getText().toString(), false)) {
        return false;
      } else if (!mEventHandler.isValidPassword(mPasswordEditText.getText().toString(), false)) {
        return false;
      }
    }

    if (mVeteransAdvantageSwitch.isChecked()) {
      if (!mEventHandler.isValidVeteranId(mVeteransEditText.getText().toString(), false)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void updatePassWordStrength(Password password, boolean sendErrorMessage) {
    // Resolves the strength's colour resource once, then uses it for both the progress tint and
    // the label.
    @ColorInt int color = getResources().getColor(password.getPasswordStrength().getColor());

    // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
    // strength first appears.
    if (password.getPasswordStrength() == Password.PasswordStrength.NONE) {
      mPasswordStrengthLabel.setVisibility(View.INVISIBLE);
    } else {
      mPasswordStrengthLabel.setVisibility(View.VISIBLE);
    }

    mPasswordEditText.setProgress(password.getPasswordStrength().getProgress());
    mPasswordEditText.setProgressTint(color);
    mPasswordStrengthTextView.setTextColor(color);
    mPasswordStrengthTextView.setText(password.getPasswordStrength().getText(requireActivity()));
    // Each update shows the strength block, including updates triggered by setText during a refill
    // rather than by typing.
    mPasswordStrengthLinearLayout.setVisibility(View.VISIBLE);

    // Each rule row is activated and set to style 1 (bold) when met, or to style 0 (normal) when
    // not.
    mUpperCaseTextView.setActivated(password.hasOneUpperCase());
    mUpperCaseTextView
        .setTypeface(Typeface.create(mUpperCaseTextView.getTypeface(), password.hasOneUpperCase() ? 1 : 0));

    mLowerCaseTextView.setActivated(password.hasOneLowerCase());
    mLowerCaseTextView
        .setTypeface(Typeface.create(mLowerCaseTextView.getTypeface(), password.hasOneLowerCase() ? 1 : 0));

    mNumberTextView.setActivated(password.hasOneNumber());
    mNumberTextView
        .setTypeface(Typeface.create(mNumberTextView.getTypeface(), password.hasOneNumber() ? 1 : 0));

    mCharacterTextView.setActivated(password.has6_20CharLength());
    mCharacterTextView
        .setTypeface(Typeface.create(mCharacterTextView.getTypeface(), password.has6_20CharLength() ? 1 : 0));
  }

  /**
   * Copies every field, including hidden ones. The veteran ID is "" whenever the switch is off,
   * because both the switch listener and initUserData clear it.
   */
  private void updateUserProfile() {
    mUserProfile.setFirstName(mFirstNameEditText.getText().toString());
    mUserProfile.setLastName(mLastNameEditText.getText().toString());
    mUserProfile.setLogin(mEmailEditText.getText().toString());
    mUserProfile.setPassWord(mPasswordEditText.getText().toString());
    mUserProfile.setOptIn(mWendyMailSwitch.isChecked());
    mUserProfile.setIsVAMember(mVeteransAdvantageSwitch.isChecked());
    mUserProfile.setVAMemberId(mVeteransEditText.getText().toString());
    mUserProfile.setTerms(mTermsSwitch.isChecked());
  }

  @Override
  public void onAccountDetailsComplete() {
    updateUserProfile();

    // Relies on the callbacks captured in onAttach.
    mActivityCallbacks.onAccountDetailComplete();
  }

  /**
   * Switches on the parent's id rather than the reported view's own id.
   */
  private void focusChanged(View view, boolean hasFocus) {
    View parent = (View) view.getParent();

    // On gaining focus, only the password field reacts, by showing its strength panel.
    if (hasFocus) {
      switch (parent.getId()) {
        case R.id.first_name_edittext:
          break;
        case R.id.last_name_edittext:
          break;
        case R.id.email_address_edittext:
          break;
        case R.id.password_edittext:
          mPasswordStrengthLinearLayout.setVisibility(View.VISIBLE);
          break;
        case R.id.veteran_id_edittext:
          break;
      }
    } else {
      // on focus off
      switch (parent.getId()) {
        case R.id.first_name_edittext:
          mEventHandler.isValidFirstName(mFirstNameEditText.getText().toString(), true);

          break;
        case R.id.last_name_edittext:
          mEventHandler.isValidLastName(mLastNameEditText.getText().toString(), true);

          break;
        case R.id.email_address_edittext:
          mEventHandler.isValidEmail(mEmailEditText.getText().toString(), true);

          break;
        case R.id.password_edittext:
          mPasswordStrengthLinearLayout.setVisibility(View.GONE);
          mEventHandler.isValidPassword(mPasswordEditText.getText().toString(), true);

          break;
        case R.id.veteran_id_edittext:
          if (mVeteransAdvantageSwitch.isChecked()) {
            mEventHandler.isValidVeteranId(mVeteransEditText.getText().toString(), true);
          }

          break;
      }
    }
  }

  /**
   * This and the following show...Error methods are the handler's callbacks, each putting the
   * message on its matching widget.
   */
  @Override
  public void showFirstNameError(String error) {
    mFirstNameEditText.setError(error);
  }

  @Override
  public void showLastNameError(String error) {
    mLastNameEditText.setError(error);
  }

  @Override
  public void showEmailError(String error) {
    mEmailEditText.setError(error);
  }

  @Override
  public void showShowPasswordError(String error) {
    mPasswordEditText.setError(error);
  }

  @Override
  public void showVeteranIdError(String error) {
    mVeteransEditText.setError(error);
  }

  /**
   * The Void return type allows only null, so there is no data to give.
   */
  @Override
  public Void getData() {
    return null;
  }

  /**
   * Host activity interface. Only onAccountDetailComplete is called from this class.
   */
  public interface ActivityCallbacks {
    void createAccount(@NonNull UserProfile userProfile, @NonNull String password, String confirmPassword, boolean isSocialRegister, boolean showDialog);
    void onAccountDetailComplete();
  }
}
