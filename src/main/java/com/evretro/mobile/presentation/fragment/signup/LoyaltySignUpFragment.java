/*
 * A sign-up screen that puts the shared sign-up buttons inside a value-proposition layout and
 * wires each button to a handler. It inherits the button listeners, the callback manager and the
 * Facebook login button field from SignUpFragment. It adds only the layout, some restyling and a
 * login link. attachFragment keeps the host as a LoginListener when it implements that interface,
 * and the login link forwards to it.
 */
package com.evretro.mobile.presentation.fragment.signUp;

import android.content.Context;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.facebook.login.widget.LoginButton;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.util.LoginListener;

import java.util.Arrays;

public class LoyaltySignUpFragment extends SignUpFragment {

    public static LoyaltySignUpFragment newInstance() {
        return new LoyaltySignUpFragment();
    }

    @Override
    protected void attachFragment(Context context) {
        try {
            // If the host does not implement LoginListener the cast fails, the listener stays
            // null, and the login link does nothing.
            mLoginListener = (LoginListener) context;
        } catch (ClassCastException e) {
            mLoginListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty_value_prop, container, false);
        FrameLayout frame = view.findViewById(R.id.loyalty_value_prop_container);
        // With attachToRoot true, inflate returns the frame and not the inner layout; lookups on
        // it still find the buttons because the frame now contains them.
        View root = inflater.inflate(R.layout.view_sign_up_button_layout, frame, true);
        TextView mLoginButton = root.findViewById(R.id.sign_up_login_button);
        // A shadow radius of 0 removes the text shadow, and the login text also gets the dark text
        // color.
        mLoginButton.setShadowLayer(0, 0, 0, 0);
        TextView mLoginText = root.findViewById(R.id.sign_up_login_text);
        mLoginText.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_dark_text));
        mLoginText.setShadowLayer(0, 0, 0, 0);
        // The SDK LoginButton stays hidden; its results reach mFacebookListener through
        // mCallbackManager, which must be fed onActivityResult for them to arrive.
        mFacebookLoginButton = root.findViewById(R.id.sign_up_facebook_button_hidden);
        mFacebookLoginButton.registerCallback(mCallbackManager, mFacebookListener);
        mFacebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // setFragment makes the SDK start login from this fragment, so the result comes back to
        // this fragment's onActivityResult and not the activity's.
        mFacebookLoginButton.setFragment(this);

        // Listeners are attached through InstrumentationCallbacks.setOnClickListenerCalled and not
        // setOnClickListener directly; the email, Facebook and Google buttons use inherited
        // listeners.
        InstrumentationCallbacks.setOnClickListenerCalled(root.findViewById(R.id.sign_up_email_button),
                createAccountListener);
        InstrumentationCallbacks.setOnClickListenerCalled(root.findViewById(R.id.sign_up_facebook_button),
                facebookListener);
        InstrumentationCallbacks.setOnClickListenerCalled(root.findViewById(R.id.sign_up_google_button),
                googleListener);
        InstrumentationCallbacks.setOnClickListenerCalled(mLoginButton, loginClickListener);
        // Returns the outer value-proposition view, so the whole combined layout becomes the
        // fragment's view.
        return view;
    }

    /**
     * A field initializer runs at construction, so the listener exists before onCreateView
     * attaches it.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mLoginListener != null) {
                mLoginListener.onGoToLogin();
            }
        }
    };
}
