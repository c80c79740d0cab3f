/*
 * Shows the sign-up screen with a choice of email, Facebook, Google or login. The screen has one
 * of two layouts, picked by the country flag from newInstance. The US layout shows a footer link
 * that opens ChangeLocationActivity. The other layout shows a three-page carousel that scrolls by
 * itself, with page indicators, and draws under a transparent status bar. Button taps go to the
 * host's LoginListener. Facebook results come back through onActivityResult to the CallbackManager
 * created in onCreate.
 */
package com.evretro.mobile.presentation.fragment.signUp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.presentation.activity.ChangeLocationActivity;
import com.evretro.mobile.presentation.adapter.SignUpPagerAdapter;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.util.LoginListener;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignUpFragment extends EvretroFragment {
    public static final String FRAGMENT_TAG = "SignUpFragment";
    public static final String IS_US_COUNTRY_CODE_KEY = "IS_COUNTRY_US";
    /**
     * Created in onCreate before any view exists, because onCreateView registers the Facebook
     * button with it and onActivityResult forwards results to it.
     */
    protected CallbackManager mCallbackManager;
    /**
     * Must be set through setFacebookLoginListener before onCreateView runs, since the callback is
     * read only once, at registration.
     */
    protected FacebookCallback<LoginResult> mFacebookListener;
    protected LoginButton mFacebookLoginButton;
    protected LoginListener mLoginListener;
    /**
     * One indicator per carousel page; it stays empty on the US layout, so onPageSelected then
     * updates nothing.
     */
    private ArrayList<ImageView> mIndicators = new ArrayList<>();
    private InternalViewPager mViewPager;
    /**
     * The last scroll state seen; together with the new state it tells a finger swipe apart from a
     * programmatic page change.
     */
    private int mPreviousState;
    private boolean mIsUserScrollChange;
    /**
     * A value of -1 means the window flags were never changed; the login click restores them only
     * when this is zero or more.
     */
    private int mOriginalSystemUiVisibility = -1;
    /**
     * A value of 0 means no colour was saved, so a status bar that was already fully transparent
     * (0) is left as it is on login.
     */
    private int mOriginalStatusBarColor = 0;
    private boolean mIsCountryUSA;

    public SignUpFragment() {
    }

    /**
     * Keeping the flag in the arguments Bundle lets it survive when the system recreates the
     * fragment, because onCreate reads it back from there.
     */
    public static SignUpFragment newInstance(boolean isCountryCodeUSA) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_US_COUNTRY_CODE_KEY, isCountryCodeUSA);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the host does not implement LoginListener, the listener stays null and the email, Google
     * and login taps do nothing.
     */
    protected void attachFragment(Context context) {
        try {
            mLoginListener = (LoginListener) context;
        } catch (ClassCastException e) {
            mLoginListener = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachFragment(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsCountryUSA = getArguments().getBoolean(IS_US_COUNTRY_CODE_KEY);
        }
        // Only the carousel layout draws under the status bar. The current flags and colour are
        // saved first so the login tap can put them back.
        if (!mIsCountryUSA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            mOriginalSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
            mOriginalStatusBarColor = window.getStatusBarColor();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (mIsCountryUSA) {
            view = inflater.inflate(R.layout.fragment_sign_up_us, container, false);
            TextView accountTitle = (TextView) view.findViewById(R.id.sign_up_login_button);
            accountTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.ribbon_blue));
            accountTitle.setTypeface(PresentationUtil.getIntroRegular(EvretroApplication.getInstance()));
            TextView login = (TextView) view.findViewById(R.id.sign_up_login_text);
            login.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.login_txt_color));
            login.setTypeface(PresentationUtil.getIntroRegular(EvretroApplication.getInstance()));
            TextView findWendy = (TextView) view.findViewById(R.id.txt_footer);
            findWendy.setTypeface(PresentationUtil.getIntroRegular(EvretroApplication.getInstance()));
            makeSpannableText(getString(R.string.find_evretro), getString(R.string.hyper_link_to_find_wendy), findWendy);
        } else {
            view = inflater.inflate(R.layout.fragment_sign_up, container, false);
            // When the view is rebuilt, for example on return from the back stack, the old pager's
            // timer is stopped and its listener removed. Otherwise the old timer would keep
            // posting page changes.
            if (mViewPager != null) {
                mViewPager.stopAutoScroll();
                mViewPager.removeOnPageChangeListener(pageChangeListener);
            }
            mViewPager = (InternalViewPager) view.findViewById(R.id.sign_up_view_pager);
            //============ underlines login button ===================
            TextView loginBtn = (TextView) view.findViewById(R.id.sign_up_login_button);
            loginBtn.setPaintFlags(loginBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            loginBtn.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.evretro_btn_text));
            setPagerAdapterContent(view);
        }
        // The real Facebook button is hidden. The visible Facebook button forwards its click here,
        // so the SDK flow runs with this fragment's callback manager.
        mFacebookLoginButton = (LoginButton) view.findViewById(R.id.sign_up_facebook_button_hidden);
        mFacebookLoginButton.registerCallback(mCallbackManager, mFacebookListener);
        mFacebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Binding the button to this fragment sends the login result to this fragment's
        // onActivityResult rather than the activity's.
        mFacebookLoginButton.setFragment(this);

        InstrumentationCallbacks.setOnClickListenerCalled(view.findViewById(R.id.sign_up_email_button), createAccountListener);
        InstrumentationCallbacks.setOnClickListenerCalled(view.findViewById(R.id.sign_up_facebook_button), facebookListener);
        InstrumentationCallbacks.setOnClickListenerCalled(view.findViewById(R.id.sign_up_google_button), googleListener);
        InstrumentationCallbacks.setOnClickListenerCalled(view.findViewById(R.id.sign_up_login_button), loginClickListener);

        return view;
    }

    private void setPagerAdapterContent(@NonNull View view) {
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // The indicators and auto-scroll are set up only when the adapter holds exactly three
        // pages; otherwise the indicator row is hidden.
        if (mViewPager.getAdapter().getCount() == 3) {
            ImageView indicator1 = (ImageView) view.findViewById(R.id.sign_up_indicator_1);
            ImageView indicator2 = (ImageView) view.findViewById(R.id.sign_up_indicator_2);
            ImageView indicator3 = (ImageView) view.findViewById(R.id.sign_up_indicator_3);

            indicator1.setEnabled(true);
            indicator2.setEnabled(false);
            indicator3.setEnabled(false);
            // Clearing first stops indicators from an earlier view from piling up in the list when
            // the view is recreated.
            mIndicators.clear();
            mIndicators.addAll(Arrays.asList(indicator1, indicator2, indicator3));

            mViewPager.startAutoScroll();

        } else {
            View layout = (View) view.findViewById(R.id.sign_up_indicator_layout);
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }


    public void setFacebookLoginListener(FacebookCallback<LoginResult> mFacebookListener) {
        this.mFacebookListener = mFacebookListener;
    }

    protected ImageView.OnClickListener createAccountListener = new ImageView.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mLoginListener != null) {
                mLoginListener.onCreateAccount();
            }
        }
    };

    protected ImageView.OnClickListener facebookListener = new ImageView.OnClickListener() {

        @Override
        public void onClick(View view) {
            mFacebookLoginButton.performClick();
        }
    };

    protected ImageView.OnClickListener googleListener = new ImageView.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mLoginListener != null) {
                mLoginListener.onGoogleLogin();
            }
        }
    };

    private View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The window is restored only when a listener exists to move on to the login screen,
            // because the login screen does not use the transparent status bar.
            if (mLoginListener != null) {
                Window window = getActivity().getWindow();
                if (mOriginalSystemUiVisibility >= 0) {
                    window.getDecorView().setSystemUiVisibility(
                            mOriginalSystemUiVisibility
                    );
                }
                if (mOriginalStatusBarColor != 0) {
                    window.setStatusBarColor(mOriginalStatusBarColor);
                }
                mLoginListener.onGoToLogin();
            }
        }
    };

    /**
     * The span runs from the first place the link text occurs, for its length. For "Find a store
     * near you" with "store", startIndex is 7 and the span covers 7 to 12. The link text must
     * occur in completeText, because a missing match gives -1 and an invalid span range.
     */
    private void makeSpannableText(String completeText, String textToUnderlined, TextView txt) {
        int startIndex = completeText.indexOf(textToUnderlined);
        int endIndex = textToUnderlined.length();
        SpannableString spanString = new SpannableString(completeText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                EvretroLog.Log("SignupFragment: Click");
                Intent intent = new Intent(SignUpFragment.this.getActivity(), ChangeLocationActivity.class);
                startActivityForResult(intent, 3367);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        spanString.setSpan(clickableSpan, startIndex, endIndex + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setText(spanString);
        // Without LinkMovementMethod the TextView does not send touches to the ClickableSpan, so
        // the link would not respond.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A pager that fills its own three-page adapter when built and can page forward on a timer.
     */
    public static class InternalViewPager extends ViewPager {
        private static final int DELAY = 4000;
        private Handler mHandler;
        private Runnable mRunnable;
        private Timer mTimer;

        public InternalViewPager(Context context) {
            super(context);
            initPagingAdapter();
        }

        public InternalViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPagingAdapter();
        }

        protected void initPagingAdapter() {
            List<SignUpPagerAdapter.AdapterItem> adapterItems = new ArrayList<>();
            String text1 = getResources().getString(R.string.sign_up_title_1);
            String text2 = getResources().getString(R.string.sign_up_title_2);
            String text3 = getResources().getString(R.string.sign_up_title_3);
            adapterItems.add(new SignUpPagerAdapter.AdapterItem(text1, R.drawable.img_sign_up_1));
            adapterItems.add(new SignUpPagerAdapter.AdapterItem(text2, R.drawable.img_sign_up_2));
            adapterItems.add(new SignUpPagerAdapter.AdapterItem(text3, R.drawable.img_sign_up_3));
            setAdapter(new SignUpPagerAdapter(adapterItems));
        }

        public void startAutoScroll() {
            startAutoScroll(DELAY);
        }

        /**
         * The Timer runs on a background thread and only posts to a Handler. The Handler is bound
         * to the looper of the calling thread, so this must be called on the UI thread for
         * setCurrentItem to run there. Each call replaces the timer and handler, so stop the
         * earlier timer before calling again.
         */
        public void startAutoScroll(int delay) {
            mHandler = new Handler();

            mRunnable = new Runnable() {
                // With a 0 first delay and 4000 ms period over three pages, the ticks at 0, 4, 8
                // and 12 s show pages 0, 1, 2 and 0. At 12 s the current item is the last one, so
                // the counter resets to 0 before use.
                int currentPage = 0;

                @Override
                public void run() {
                    if (getCurrentItem() == getAdapter().getCount() - 1) {
                        currentPage = 0;
                    }
                    setCurrentItem(currentPage++, true);
                }
            };

            mTimer = new Timer();

            mTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.post(mRunnable);
                        }
                    },
                    0,
                    delay
            );
        }

        /**
         * Uses the timer and runnable made by startAutoScroll, so it must only follow a start. It
         * also removes a tick already posted but not yet run.
         */
        public void stopAutoScroll() {
            mTimer.cancel();
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only a finger swipe stops auto-scroll; page changes made by the timer keep it
            // running.
            if (mIsUserScrollChange && mViewPager != null) {
                mViewPager.stopAutoScroll();
            }

            // Exactly one indicator, the one for the selected page, is left enabled.
            for (int i = 0; i < mIndicators.size(); i++) {
                if (i == position) {
                    mIndicators.get(i).setEnabled(true);
                } else {
                    mIndicators.get(i).setEnabled(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // A drag followed by settling means the user flung the page. The timer's smooth scroll
            // goes from idle straight to settling, so it never sets the flag. Reaching idle after
            // settling clears it for the next change.
            if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                mIsUserScrollChange = true;
            } else if (mPreviousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                mIsUserScrollChange = false;
            }
            mPreviousState = state;
        }
    };
}
