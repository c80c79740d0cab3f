/*
 * Shows a full-screen, non-cancelable interstitial that asks whether to use an offer now or save
 * it. When the view is built, the use-now button starts in a loading state. A Timer fires after
 * DELAY and posts a Runnable through a Handler, so the button leaves loading on the main thread.
 * Checking the disable switch ends loading at once and cancels both the timer and any pending
 * post. Use-now logs a SurveyManager event, passes the switch state to the registered listener and
 * dismisses, while cancel logs a different event and dismisses.
 */
package com.evretro.mobile.presentation.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.R;
import com.evretro.mobile.core.analytics.SurveyManager;

import java.util.Timer;
import java.util.TimerTask;

public class OffersInterstitialDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = OffersInterstitialDialogFragment.class.getSimpleName();

    //Constants
    private final static int DELAY = 3000;

    //Variables
    private WideProgressButton mUseNowButton;
    private Button mCancelButton;
    private BetterSwitchCompat mInterstitialDisableSwitch;
    private InterstitialClickListener mClickListener;

    private Handler mHandler;
    private Timer mTimer;
    private Runnable mRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            // getDialog() is null when the fragment is not shown as a dialog, and the window may
            // be missing, so both are checked before the window is stretched to fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_offer_use_at_restaurant_interstitial, container, false);

        mUseNowButton = rootView.findViewById(R.id.interstitial_use_now_button);
        mCancelButton = rootView.findViewById(R.id.interstitial_cancel_button);
        mInterstitialDisableSwitch = rootView.findViewById(R.id.interstitial_switch);

        initView();

        return rootView;
    }

    private void initView(){
        // Only the timer's Runnable or checking the switch clears this loading state.
        mUseNowButton.setLoading(true);
        mUseNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SurveyManager.engage(getActivity(), SurveyManager.USE_OFFER_NOW);
                // The listener is optional, and the argument is true only when the switch exists
                // and is checked.
                if(mClickListener != null)
                    mClickListener.onUseNowClick(mInterstitialDisableSwitch != null && mInterstitialDisableSwitch.isChecked());
                dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SurveyManager.engage(getActivity(), SurveyManager.OFFER_SAVED);
                dismiss();
            }
        });

        mInterstitialDisableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reacts, so unchecking later leaves the button out of loading and
                // the timer stays cancelled.
                if(isChecked){
                    mUseNowButton.setLoading(false);
                    cancelTimer();
                }
            }
        });

        // The back key and outside touches do not close the dialog, so the user must press one of
        // the two buttons.
        setCancelable(false);

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mUseNowButton.setLoading(false);
            }
        };
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the view update is
                // posted to the Handler instead of being done here.
                mHandler.post(mRunnable);
            }
        }, DELAY);

    }

    /**
     * Both steps are needed: cancel() stops a task that has not fired yet, and removeCallbacks
     * drops a Runnable the task already posted but the Handler has not run. It must be called only
     * after initView, because mTimer and mHandler are null before that.
     */
    public void cancelTimer(){
        mTimer.cancel();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDestroyView() {
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must come before the dialog's content is set, so the title bar is
        // removed here, before DialogFragment attaches the view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setInterstitialClickListener(InterstitialClickListener clickListener){
        mClickListener = clickListener;
    }

    public interface InterstitialClickListener{
        void onUseNowClick(boolean dontAskAgain);
    }
}
