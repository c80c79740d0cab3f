/*
 * Runs a sign-in screen with two stacked cards, a social card (Facebook, Google, sign up with
 * email) and an email/password card, and animates between them. Lifecycle order matters: onAttach
 * takes the host as LoginListener and opens the default preferences, onCreate makes the Facebook
 * CallbackManager and analytics, onCreateView binds views and handlers, and onViewCreated may
 * start a biometric prompt at once. Email logins are validated, then handed to the listener along
 * with Google, forgot-password and create-account clicks. Facebook results return through
 * onActivityResult to the CallbackManager, and a biometric failure is logged and turns off the
 * auto-prompt preference.
 */
package com.evretro.mobile.presentation.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricManager;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.preference.PreferenceManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evretro.mobile.R;
import com.evretro.mobile.component.security.BioMetricUtil;
import com.evretro.mobile.component.security.model.BiometricPromptData;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.crash.EvretroFingerprintException;
import com.evretro.mobile.presentation.activity.LoginActivity;
import com.evretro.mobile.presentation.util.LoginListener;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.AccountEditText;
import com.evretro.mobile.presentation.widget.CustomTypefaceSpan;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import java.util.Arrays;

public class LoginFragment extends EvretroFragment implements TextWatcher {

    public static final String FRAGMENT_TAG = "LoginFragment";

    /**
     * Argument key under which newInstance stores the prefilled email and onCreateView reads it
     * back.
     */
    private static String ARG_DEEP_LINK_EMAIL = "email_arg";

    private SharedPreferences mSharedPreferences;

    private LoginListener mLoginListener;

    private CallbackManager mCallbackManager;

    private AccountEditText mEmailField;

    private AccountEditText mPasswordField;

    private AppCompatButton mLoginButton;

    private AnalyticsCore mAnalyticsCore;

    private CardView mSocialLoginCard;

    private CardView mEmailLoginCard;

    private TextView mSignUpText;

    private TextView mLoginText;

    private TextView mSeeAllLoginOptions;

    private ConstraintLayout mSocialLoginRootLayout;

    /**
     * Scratch spannable shared by the sign-up and login texts; onCreateView overwrites it for the
     * second text.
     */
    private SpannableString spannableText;

    /**
     * Social card width in pixels, read once after layout; both card animations scale between this
     * value and 90% of it, and it stays 0 until the posted read runs.
     */
    private int cardOrignalWidth;

    private static String EMAIL_LOGIN_LABEL = "Email";

    /**
     * Login button handler; submitLogin validates first, so a click with bad input only shows
     * field errors.
     */
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitLogin();
        }
    };

    private View.OnClickListener googleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLoginListener != null) {
                mLoginListener.onGoogleLogin();
            }
        }
    };

    private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLoginListener != null) {
                mLoginListener.onForgotPassword();
            }
        }
    };

    /**
     * Passes true so a prompt started by a tap shows an alert when biometrics are unavailable,
     * unlike the silent automatic prompt.
     */
    private View.OnClickListener fingerprintClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            promptFingerprint(true);
        }
    };

    private View.OnClickListener createAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLoginListener != null) {
                mLoginListener.onCreateAccount();
            }
        }
    };

    /**
     * Keeps the email in the fragment arguments so it survives re-creation; a null or empty email
     * leaves the field blank because initView skips it.
     */
    public static LoginFragment newInstance(String emailArg) {
        LoginFragment loginFragment = new LoginFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_DEEP_LINK_EMAIL, emailArg);
        loginFragment.setArguments(bundle);

        return loginFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement LoginListener; if it does not, the field stays null and
            // every listener-driven click does nothing.
            mLoginListener = (LoginListener) context;
        } catch (ClassCastException e) {
            mLoginListener = null;
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view so initializeFacebookLoginButton can register with it and
        // onActivityResult can forward to it.
        mCallbackManager = CallbackManager.Factory.create();

        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acc_login, container, false);

        String emailArg = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to "" when the key is missing; with no arguments at all emailArg stays
            // null, and initView treats both as no email.
            emailArg = arguments.getString(ARG_DEEP_LINK_EMAIL, "");
        }

        mSocialLoginCard = view.findViewById(R.id.social_login_card);
        mEmailLoginCard = view.findViewById(R.id.email_login_card);
        mSocialLoginRootLayout = view.findViewById(R.id.card_constraint_ll);
        mSeeAllLoginOptions = view.findViewById(R.id.see_all_login_options);

        // Link on the email card that plays the reverse animation back to the social card.
        mSeeAllLoginOptions.setOnClickListener((view1) -> {
            emailCardToSocialCard();
        });

        mSignUpText = view.findViewById(R.id.sign_up);

        spannableText = new SpannableString(mSignUpText.getText());
        // Only the text after the first "?" is styled. For "New here? Join" the "?" is at 8, so
        // bold and the font span cover 9 to 14; with no "?" indexOf gives -1 and the whole text is
        // styled.
        int boldPos = mSignUpText.getText().toString().indexOf("?");

        StyleSpan span = new StyleSpan(Typeface.BOLD);

        Typeface newFont = ResourcesCompat.getFont(requireContext(), R.font.fontfabric_intro_regular);
        // A transparent highlight hides the tap highlight that LinkMovementMethod would otherwise
        // draw over the text.
        mSignUpText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // SPAN_EXCLUSIVE_INCLUSIVE lets text added at the end of the styled range pick up the
        // style as well.
        spannableText.setSpan(span, boldPos + 1, mSignUpText.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableText.setSpan(new CustomTypefaceSpan(ContextCompat.getColor(getActivity(), R.color.evretro_grey_text), newFont), boldPos + 1, mSignUpText.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSignUpText.setText(spannableText);
        mSignUpText.setMovementMethod(LinkMovementMethod.getInstance());

        // Sign-up text sits on the email card and returns to the social card.
        mSignUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailCardToSocialCard();
            }
        });

        mLoginText = view.findViewById(R.id.login_tv);

        spannableText = new SpannableString(mLoginText.getText());
        int boldPos1 = mLoginText.getText().toString().indexOf("?");

        mLoginText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        spannableText.setSpan(span, boldPos1 + 1, mLoginText.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableText.setSpan(new CustomTypefaceSpan(ContextCompat.getColor(getActivity(), R.color.evretro_grey_text), newFont), boldPos1 + 1, mLoginText.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mLoginText.setText(spannableText);
        mLoginText.setMovementMethod(LinkMovementMethod.getInstance());

        // Login text sits on the social card and brings the email card forward.
        mLoginText.setOnClickListener((view1) -> {
            socialCardToEmailCard();
        });

        // Posted so the read runs after the card is measured; reading at this point in
        // onCreateView would give 0.
        mSocialLoginCard.post(() -> cardOrignalWidth = mSocialLoginCard.getMeasuredWidth());

        // LOGIN

        initializeFacebookLoginButton(view); // Facebook

        mEmailField = view.findViewById(R.id.email_address_layout);
        mPasswordField = view.findViewById(R.id.password_layout);

        // Both fields share this fragment as watcher, so afterTextChanged re-checks both whenever
        // either one changes.
        mEmailField.addTextChangedListener(this);
        mEmailField.getEditText().setContentDescription(getString(R.string.login_email_hint));
        mEmailField.getClearText().setContentDescription(getString(R.string.remove_modifier, getString(R.string.login_email_hint)));

        mPasswordField.addTextChangedListener(this);
        mPasswordField.getEditText().setContentDescription(getString(R.string.login_password_hint));
        mPasswordField.getClearText().setContentDescription(getString(R.string.remove_modifier, getString(R.string.login_password_hint)));

        mPasswordField.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    submitLogin();
                }

                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // of the Done action still runs after the submit.
                return false;
            }
        });

        mLoginButton = view.findViewById(R.id.login_btn);
        mLoginButton.setOnClickListener(loginListener);

        view.findViewById(R.id.login_google_button).setOnClickListener(googleListener);

        TextView forgotPassword = view.findViewById(R.id.forgot_password);
        // Appends a spacer and a "link" label to the spoken description so screen readers announce
        // it as a link.
        forgotPassword.setContentDescription(getString(R.string.login_forgot_password) + getString(R.string.spaced_string) + getString(R.string.link));
        forgotPassword.setOnClickListener(forgotPasswordListener);

        view.findViewById(R.id.signup_with_email).setOnClickListener(createAccountListener);

        initView(emailArg);

        // Gives the first focus to the login text instead of an input field.
        mLoginText.setFocusableInTouchMode(true);
        mLoginText.requestFocus();

        return view;
    }

    private void initializeFacebookLoginButton(View parentView) {
        FragmentActivity activity = getActivity();
        // Facebook login is wired only when the host is LoginActivity and supplies a callback;
        // otherwise the visible Facebook button gets no click handler.
        if ((activity instanceof LoginActivity)) {
            FacebookCallback<LoginResult> fbLoginCallback = ((LoginActivity) activity).getFacebookLoginCallback();
            if (fbLoginCallback == null) {
                return;
            }
            LoginButton loginButton = parentView.findViewById(R.id.signup_facebook_button_hidden);
            loginButton.registerCallback(mCallbackManager, fbLoginCallback);

            // Permissions and setFragment must be set on the hidden SDK button before it is
            // clicked; setFragment makes the SDK return its result to this fragment's
            // onActivityResult.
            loginButton.setPermissions(Arrays.asList("public_profile", "email"));
            loginButton.setFragment(this);

            // The visible styled button forwards its click to the hidden SDK button, which runs
            // the real login flow.
            parentView.findViewById(R.id.login_facebook_button).setOnClickListener((view) -> {
                loginButton.performClick();
            });
        }
    }

    /**
     * Only a non-empty email is written, so a deep link without an email does not clear text
     * already typed.
     */
    public void initView(String emailArg) {
        // set data if email passed
        if (!TextUtils.isEmpty(emailArg)) {
            mEmailField.setText(emailArg);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Check if we should auto-trigger fingerprint
        if (BiometricManager.from(requireContext()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
                && mSharedPreferences.getBoolean(getString(R.string.use_fingerprint_to_authenticate_key), false)) {
            // False keeps the automatic prompt silent if biometrics turn out to be unavailable.
            promptFingerprint(false);
        }
    }

    private void promptFingerprint(boolean isFromUserClick) {
        try {
            // Checks again here because a tap can call this without going through onViewCreated.
            if (BiometricManager.from(requireActivity()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                // Passes this fragment and the prompt texts to BioMetricUtil; a
                // EvretroFingerprintException it throws is caught below.
                BioMetricUtil bioMetricUtil = new BioMetricUtil(requireActivity(), this, null, getBiometricPromptData());
                bioMetricUtil.authenticateWithDecryption();
            } else if (isFromUserClick) {
                // biometrics unavailable, tell the user
                new EvretroAlertBuilder(getContext())
                        .setTitle(R.string.whoops)
                        .setMessage(R.string.fingerprint_initialization_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        } catch (EvretroFingerprintException e) {
            handleEvretroFingerprintException(e);
        }
    }

    private BiometricPromptData getBiometricPromptData() {
        // Title, description, instructions and cancel label come from string resources; the final
        // false is passed through unchanged.
        return new BiometricPromptData(getString(R.string.fingerprint_enroll_title), getString(R.string.fingerprint_login_description), getString(R.string.fingerprint_login_instructions), getString(R.string.cancel), false);
    }

    private void handleEvretroFingerprintException(EvretroFingerprintException e) {
        // Logs the failure to Crashlytics, then writes the preference to false so onViewCreated
        // will not auto-prompt on later visits.
        FirebaseCrashlytics.getInstance().recordException(e);
        // Also disable on shared prefs
        mSharedPreferences.edit().putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), false).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result so the CallbackManager can pass Facebook login results to the
        // callback registered on the hidden button.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both fields are checked on every call so all errors show at once. Empty email and password
     * "x" flags only the email; a valid email with an empty password first sets isValid true, then
     * the password check turns it back to false.
     */
    protected boolean validateInput() {
        boolean isValid = false;

        // reset error messages
        mEmailField.setError(null);
        mPasswordField.setError(null);

        if (TextUtils.isEmpty(mEmailField.getText())) {
            mEmailField.setError(getString(R.string.login_username_missing));
        } else if (!PresentationUtil.isValidEmail(mEmailField.getText())) {
            mEmailField.setError(getString(R.string.error_invalid) + getString(R.string.login_email_hint));
        } else {
            isValid = true;
        }

        if (TextUtils.isEmpty(mPasswordField.getText())) {
            mPasswordField.setError(getString(R.string.login_password_missing));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Sends nothing when input is invalid or no listener is attached; the trailing false goes to
     * the listener unchanged.
     */
    private void submitLogin() {
        if (validateInput() && mLoginListener != null) {
            mLoginListener.onEmailLogin(mEmailField.getText().toString(), mPasswordField.getText().toString(), false);
        }
    }

    /**
     * Brings the email card forward over 800 ms. The email card rises to the dimension elevation
     * and fades in, the social card drops to elevation 0, slides down, loses its content alpha and
     * shrinks; for a 1000 px card the width goes from 1000 to 900.
     */
    private void socialCardToEmailCard() {
        int socialCardTranslation = getResources().getDimensionPixelSize(R.dimen.acc_social_card_z_translation);
        int allOptionsYTranslation = getResources().getDimensionPixelSize(R.dimen.acc_all_option_y_translation);

        // Starting from the current translationZ lets a transition started mid-animation continue
        // from where the card is instead of jumping.
        ObjectAnimator emailCardMoveUpAnimator = ObjectAnimator.ofFloat(mEmailLoginCard,
                "translationZ", mEmailLoginCard.getTranslationZ(), socialCardTranslation);
        ObjectAnimator socialCardMoveDownAnimator = ObjectAnimator.ofFloat(mSocialLoginCard,
                "translationZ", mSocialLoginCard.getTranslationZ(), 0.0f);

        // With one value the animator starts from the current translationY, and
        // emailCardToSocialCard later animates it back to 0.
        ObjectAnimator socialCardMoveDownAnimator1 = ObjectAnimator.ofFloat(mSocialLoginCard, "translationY", allOptionsYTranslation);

        ObjectAnimator mSocialLoginRootLayoutAlpha = ObjectAnimator.ofFloat(mSocialLoginRootLayout, "alpha", 1.0f, 0.0f);

        ObjectAnimator seeAllLoginButtonAlpha = ObjectAnimator.ofFloat(mSeeAllLoginOptions, "alpha", 0.0f, 1.0f);

        ObjectAnimator emailCardAlpha = ObjectAnimator.ofFloat(mEmailLoginCard, "alpha", 0.0f, 1.0f);

        ValueAnimator widthAnimator = ValueAnimator.ofInt(cardOrignalWidth, (int) (cardOrignalWidth * 0.9));
        widthAnimator.addUpdateListener(valueAnimator -> {
            // Width is set through layout params plus requestLayout on each frame, because a width
            // change only takes effect after a new layout pass.
            mSocialLoginCard.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
            mSocialLoginCard.requestLayout();
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(emailCardMoveUpAnimator, socialCardMoveDownAnimator, socialCardMoveDownAnimator1,
                mSocialLoginRootLayoutAlpha, emailCardAlpha, widthAnimator, seeAllLoginButtonAlpha);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so its fade-in can be seen; emailCardToSocialCard
                // hides it with GONE once the fade-out ends.
                mSeeAllLoginOptions.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // Screen readers skip the social card and its login text once it sits behind, and reach
        // the see-all link and sign-up text on the front card.
        mSocialLoginCard.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mLoginText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mSeeAllLoginOptions.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mSignUpText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Reverses socialCardToEmailCard with the same 800 ms duration and interpolator: the email
     * card drops and fades out, and the social card rises, returns to translationY 0 and widens
     * from 90% back to full width.
     */
    private void emailCardToSocialCard() {
        int socialCardTranslation = getResources().getDimensionPixelSize(R.dimen.acc_social_card_z_translation);

        ObjectAnimator emailCardMoveUpAnimator = ObjectAnimator.ofFloat(mEmailLoginCard,
                "translationZ", mEmailLoginCard.getTranslationZ(), 0.0f);
        ObjectAnimator socialCardMoveDownAnimator = ObjectAnimator.ofFloat(mSocialLoginCard,
                "translationZ", mSocialLoginCard.getTranslationZ(), socialCardTranslation);

        ObjectAnimator socialCardMoveDownAnimator1 = ObjectAnimator.ofFloat(mSocialLoginCard, "translationY", 0.0f);

        ObjectAnimator mSocialLoginRootLayoutAlpha = ObjectAnimator.ofFloat(mSocialLoginRootLayout, "alpha", 0.0f, 1.0f);

        ObjectAnimator seeAllLoginButtonAlpha = ObjectAnimator.ofFloat(mSeeAllLoginOptions, "alpha", 1.0f, 0.0f);

        ObjectAnimator emailCardAlpha = ObjectAnimator.ofFloat(mEmailLoginCard, "alpha", 1.0f, 0.0f);

        ValueAnimator widthAnimator = ValueAnimator.ofInt((int) (cardOrignalWidth * 0.9), cardOrignalWidth);
        widthAnimator.addUpdateListener(valueAnimator -> {
            mSocialLoginCard.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
            mSocialLoginCard.requestLayout();
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(emailCardMoveUpAnimator, socialCardMoveDownAnimator, socialCardMoveDownAnimator1,
                mSocialLoginRootLayoutAlpha, emailCardAlpha, widthAnimator, seeAllLoginButtonAlpha);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only at the end so the link stays visible while it fades out.
                mSeeAllLoginOptions.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // Restores screen-reader access to the social card and login text and removes it from the
        // sign-up text, which is now behind.
        mSocialLoginCard.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mLoginText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mSignUpText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The login button is enabled only while both fields hold text: "a" and "" disables it,
        // "a" and "b" enables it. Format checks wait for validateInput.
        if (!TextUtils.isEmpty(mEmailField.getText()) && !TextUtils.isEmpty(mPasswordField.getText())) {
            mLoginButton.setEnabled(true);
        } else {
            mLoginButton.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen from another one records a new screen
        // view.
        mAnalyticsCore.trackScreenView("Sign In/Sign Up", getClass().getSimpleName(), "Sign In/Sign Up", PageType.ONBOARDING.getValue());
    }
}
