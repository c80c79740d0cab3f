/*
 * Builds and shows the app's alert dialogs: fixed error and info dialogs, an order reminder, a
 * curbside help sheet, and remotely configured popups described by a DialogBoxFirebase. For the
 * configured popups, checkFirebaseConfig or checkLaunchDarklyConfig passes the config to
 * alertDialogView. That method builds either a native text dialog or a WebView sheet, records the
 * config's identifier and per-target frequencies in the default SharedPreferences, and then lets
 * showDialog decide from those counters whether to show it now. When a popup is skipped or closed,
 * the optional StartOrderContract.EventHandler is told to move to the next screen.
 */
package com.evretro.mobile.presentation.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.activity.SplashActivity;
import com.evretro.mobile.presentation.contracts.StartOrderContract;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import java.util.Locale;
import java.util.Objects;

public class AlertUtil {
    /**
     * Suffix for the preference key that holds the last config identifier seen for a dialog type.
     * A different identifier resets the stored counters.
     */
    private static final String alertVersion = "alert_version";
    /**
     * Suffix for the per-target visit counter that showDialog increments and tests against the
     * stored frequency.
     */
    private static final String local = "local";
    /**
     * Pixels taken off the screen width for the WebView and curbside sheets, so a 1080 px wide
     * screen gives a 1030 px card.
     */
    private static final int htmlContainerWidthConstant = 50;
    /**
     * Pixels taken off the screen height for the same sheets, so a 2340 px tall screen gives a
     * 2145 px card.
     */
    private static final int htmlContainerHeightConstant = 195;

    /**
     * Matched by name against the config's display type. Anything other than HTMLContainer, null
     * included, is built as Alert.
     */
    public enum AlertDisplayType {HTMLContainer, Alert }

    public static EvretroAlertBuilder errorDialog(Context context, int messageId) {
        // Resolves the string resource and delegates, so the title is always the generic error
        // string.
        return errorDialog(context, context.getString(messageId));
    }

    public static EvretroAlertBuilder errorDialog(Context context, String message) {
        EvretroAlertBuilder b = new EvretroAlertBuilder(context);
        b.setTitle(R.string.error).setMessage(message);
        // Not cancelable, so the OK button, which has no listener, is the only way to close it;
        // the builder is returned unshown.
        b.setCancelable(false);
        b.setPositiveButton(R.string.ok, null);
        return b;
    }

    /**
     * Same as above, but with a caller-supplied title and an OK listener that runs once the error
     * is acknowledged.
     */
    public static EvretroAlertBuilder errorDialog(Context context, String title, String message, DialogInterface.OnClickListener handler) {
        EvretroAlertBuilder b = new EvretroAlertBuilder(context);
        b.setTitle(title).setMessage(message);
        b.setCancelable(false);
        b.setPositiveButton(R.string.ok, handler);
        return b;
    }

    public static void showSimpleCancelableAlertViewWithTitle(Context context, int titleId, int messageId ) {
        showSimpleCancelableAlertViewWithTitle(context, context.getString(titleId), context.getString(messageId));
    }

    /**
     * Shows at once and returns nothing, so callers cannot dismiss it later. Cancelable, so back
     * or an outside touch also closes it.
     */
    public static void showSimpleCancelableAlertViewWithTitle(Context context, String title, String message ) {
        EvretroAlertBuilder b = new EvretroAlertBuilder(context);
        b.setTitle(title);
        b.setMessage(message);
        b.setCancelable(true);
        b.setPositiveButton(R.string.ok, null);
        b.show();
    }

    // Specific alert dialogs
    public static EvretroAlertBuilder bagQuantityDialog(Context context) {
        // Unlike errorDialog, cancelable is left at the builder's default, and the builder is
        // returned for the caller to show.
        EvretroAlertBuilder b = new EvretroAlertBuilder(context);
        b.setTitle(R.string.bag_quantity_alert_title);
        b.setMessage(R.string.bag_quantity_alert_body);
        b.setPositiveButton(R.string.ok, null);
        return b;
    }

    /**
     * The first preference is an on/off flag and the second holds the dialog config as JSON.
     * Returns the built dialog, or null when the flag is off or building fails. In those cases the
     * handler, if any, is told to move on.
     */
    public static AlertDialog checkFirebaseConfig(Context context,EvretroSharedPreferences mFirebaseConfig ,
                                     EvretroSharedPreferences mFirebaseDataConfig,
                                     StartOrderContract.EventHandler mEventHandler,String mDialogType)
    {

        if(mFirebaseConfig.getBooleanValue(EvretroSharedPreferences.getDefaultContext()) ){
            try {
                String value =   mFirebaseDataConfig.getStringValue(EvretroSharedPreferences.getDefaultContext());
                Gson gson = new Gson();
                // Gson maps the JSON onto DialogBoxFirebase. Any Exception here or while building
                // the dialog drops to the fallback below.
                DialogBoxFirebase dialogBoxFirebase =gson.fromJson(value, DialogBoxFirebase.class);
                return alertDialogView(context,dialogBoxFirebase, mEventHandler,mDialogType);
            }
            catch (Exception e)
            {
                // A broken config must not block the user, so navigation continues as if there
                // were no popup.
                if (mEventHandler != null) {
                    mEventHandler.navigateToNextScreen();
                }
            }

            catch (Throwable t) {
                // Reached only for Throwables that are not Exceptions, such as Errors. These are
                // only logged, and the method returns null without navigating.
                EvretroLog.LogError("Error Showing Popup");

            }

        }
        else
        {
            // Flag off: there is no popup, so go straight on.
            if (mEventHandler != null) {
                mEventHandler.navigateToNextScreen();
            }

        }
        return  null;
    }

    public static AlertDialog alertDialogView(Context context, DialogBoxFirebase dialogBoxFirebase,  StartOrderContract.EventHandler mEventHandler,String mDialogType) throws Throwable {

        // The current location decides the text language and, for location or country scopes,
        // which target key is checked.
        final EvretroLocation mLocation =  CoreConfig.customerCoreInstance().loadCurrentLocation();
        Locale localeForLocation =   LocaleUtil.getDefaultLocaleForLocation(mLocation);
        String language =localeForLocation.getLanguage();
        AlertDialog mAlertDialog = null;
        if(AlertDisplayType.HTMLContainer.name().equals(dialogBoxFirebase.getDisplayType())) {
            mAlertDialog = createHtmlContainer(context, dialogBoxFirebase);
            if (mEventHandler != null) {
                mAlertDialog.setOnDismissListener(dialog -> mEventHandler.navigateToNextScreen());
            }
            // Appending the display type keeps separate counters per display type for the same
            // dialog type, so "start" becomes "startHTMLContainer" here or "startAlert" below.
            mDialogType = mDialogType+AlertDisplayType.HTMLContainer.toString();
        }

    else
    {  mAlertDialog =createAlertContainer(context ,dialogBoxFirebase,mEventHandler,language);
        mDialogType = mDialogType+AlertDisplayType.Alert.toString();
    }

        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(context);

        // -1 means no identifier is stored yet. A new or changed identifier resets state: each
        // target key gets its frequency and a counter of 0, or, when there are no targets, a
        // one-shot flag is raised.
        if(  preferences.getInt(mDialogType +alertVersion ,-1) != dialogBoxFirebase.getIdentifier()) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(mDialogType +alertVersion, dialogBoxFirebase.getIdentifier());
            if (dialogBoxFirebase.getTarget() != null) {
                for (int i = 0; i < dialogBoxFirebase.getTarget().size(); i++) {
                    // The frequency is read at the same index as its target, so the frequency list
                    // needs at least as many entries as the target list.
                    editor.putInt(mDialogType + dialogBoxFirebase.getScope() + dialogBoxFirebase.getTarget().get(i), dialogBoxFirebase.getFrequency().get(i));
                    editor.putInt(mDialogType + dialogBoxFirebase.getScope() + dialogBoxFirebase.getTarget().get(i) + local, 0);
                }
            }
            else
            {
                // Consumed by showDialog's unscoped branch, so the popup appears once per new
                // identifier.
                editor.putBoolean(mDialogType,true);
            }

            editor.apply();

        }

        // With no scope the one-shot flag decides. For "location" the store id, and for "country"
        // the store country, is checked against the targets. Any other scope returns the dialog
        // unshown and without navigation.
        if(dialogBoxFirebase.getScope() == null) {
            return showDialog(context, dialogBoxFirebase, preferences,mDialogType,mAlertDialog,mEventHandler,null);
        }
        if(dialogBoxFirebase.getScope().equalsIgnoreCase("location") )
        {
            return showDialog(context, dialogBoxFirebase, preferences,mDialogType,mAlertDialog,mEventHandler,mLocation.getId());

        }
        if(dialogBoxFirebase.getScope().equalsIgnoreCase("country"))
        {
            return showDialog(context, dialogBoxFirebase, preferences,mDialogType,mAlertDialog,mEventHandler,mLocation.getCountry());

        }
        return mAlertDialog;
    }

    /**
     * Returns null when no display type is set. It passes no handler, so skipping or closing the
     * popup never triggers navigation. Any failure is logged and yields null.
     */
    public static AlertDialog checkLaunchDarklyConfig(Context context,DialogBoxFirebase dialogBoxFirebase, String mDialogType)
    {
        if(dialogBoxFirebase.getDisplayType() == null)
        {
            return null;
        }
        try {
            return alertDialogView(context, dialogBoxFirebase, null, mDialogType);

        } catch (Throwable t) {
            EvretroLog.LogError("Error Showing Popup ");
            return  null;
        }
    }

    private static AlertDialog showDialog(Context context, DialogBoxFirebase dialogBoxFirebase, SharedPreferences preferences, String mDialogType, AlertDialog mAlertDialog, StartOrderContract.EventHandler mEventHandler, String mIdOrCountry) throws Throwable {
        // While the splash screen is the context, the dialog is returned unshown and no counter
        // moves.
        if (context instanceof SplashActivity) {
            return mAlertDialog;}
        if (mIdOrCountry != null) {
            int count = -1;
            // Example: type "startAlert", scope "country" and value "US" give
            // "startAlertcountryUS", and its counter key is "startAlertcountryUSlocal".
            String key = mDialogType + dialogBoxFirebase.getScope() + mIdOrCountry;
            if (dialogBoxFirebase.getTarget().contains(mIdOrCountry)) {
                count = preferences.getInt(key ,-1);
                int localCount = preferences.getInt( key + local,0);

        // check if a frequency is set for this target
                if(count != -1)
                {
                    // A stored frequency f becomes the divisor f+1, so the dialog shows when the
                    // counter is 0, f+1, 2(f+1) and so on. With f = 2 it shows on checks 0 and 3
                    // and skips 1, 2, 4 and 5. With f = 0 it shows every time.
                    count++ ;
                    if((localCount % count) != 0 ) {
            // not this time: don't show the dialog
                        if (mEventHandler != null) {
                            mEventHandler.navigateToNextScreen();
                        }
                    } else {
                        mAlertDialog.show();
                    }

                }
        // if no frequency is set show the dialog
                else {
                    // No frequency is stored for the key (it reads as -1), so every check shows
                    // the dialog.
                    mAlertDialog.show();
                }
                // The counter grows on every check for a targeted value, whether or not the dialog
                // was shown, which is what spaces the showings out.
                preferences.edit().putInt(key + local, localCount + 1).apply();
            } else {
                // The current location value is not among the targets, so skip the popup and
                // navigate.
                if (mEventHandler != null) {
                    mEventHandler.navigateToNextScreen();
                }
            }
        } else {
            // One-shot: showing clears the flag, so later calls do nothing until a new identifier
            // raises it again. A skipped popup lets the handler navigate.
            if (preferences.getBoolean(mDialogType,false)) {
                mAlertDialog.show();
                preferences.edit().putBoolean(mDialogType,false).apply();
            } else if (mEventHandler != null) {
                mEventHandler.navigateToNextScreen();
            }
        }
        return  mAlertDialog;
    }

    /**
     * Inflates a custom title and message layout. The OK button dismisses first and then tells the
     * handler, if any, to move on.
     */
    private static AlertDialog createAlertContainer(Context context, DialogBoxFirebase dialogBoxFirebase,StartOrderContract.EventHandler mEventHandler, String language)
    {
        View fragmentView = LayoutInflater.from(context).inflate(R.layout.fragment_firebase_dialog, null);
        final AlertDialog mAlertDialog = new EvretroAlertBuilder(new ContextThemeWrapper(context, R.style.AppTheme))
                .setView(fragmentView)
                .setNegativeButton(R.string.ok, (dialog, whichButton) -> {
                    dialog.dismiss();
                    if (mEventHandler != null) {
                        mEventHandler.navigateToNextScreen();
                    }
                }).create();
        TextView title  =  fragmentView.findViewById(R.id.title);
        TextView desc  =  fragmentView.findViewById(R.id.msg);
        // Same rule as initTextBasedOnLanguage: English, Spanish or French by case-insensitive
        // code, and English for anything else.
        if ("en".equalsIgnoreCase(language)) {
            title.setText(dialogBoxFirebase.getTitle().getEn());
            desc.setText(dialogBoxFirebase.getMessage().getEn());
        } else if ("es".equalsIgnoreCase(language)) {
            title.setText(dialogBoxFirebase.getTitle().getEs());
            desc.setText(dialogBoxFirebase.getMessage().getEs());
        } else if ("fr".equalsIgnoreCase(language)) {
            title.setText(dialogBoxFirebase.getTitle().getFr());
            desc.setText(dialogBoxFirebase.getMessage().getFr());
        } else {
            title.setText(dialogBoxFirebase.getTitle().getEn());
            desc.setText(dialogBoxFirebase.getMessage().getEn());
        }

        return  mAlertDialog;

    }
    /**
     * Picks one of the three translations. An unknown or null language falls back to English,
     * because the equalsIgnoreCase calls are made on the literals.
     */
    public static  String initTextBasedOnLanguage(TitleLanguageClass titleLanguageClass ,String language)
    {
        if ("en".equalsIgnoreCase(language)) {
           return titleLanguageClass.getEn() ;
        } else if ("es".equalsIgnoreCase(language)) {
            return  titleLanguageClass.getEs();
        } else if ("fr".equalsIgnoreCase(language)) {
            return titleLanguageClass.getFr();

        } else {
            return  titleLanguageClass.getEn();

        }
    }
    /**
     * Builds a top-aligned, non-cancelable sheet that only its close button dismisses. Its WebView
     * starts loading the config URL right here, before the dialog is shown.
     */
    private static AlertDialog createHtmlContainer(Context context, DialogBoxFirebase dialogBoxFirebase) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.DialogSlideAnim));
        View mView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_webview,null);
        WebView webView = (WebView)mView.findViewById(R.id.webview);
        ImageButton close_WebView = mView.findViewById(R.id.close_Btn);
        ProgressBar progressBar =  mView.findViewById(R.id.loadingWebview);
        WebSettings webSettings  = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // With no cache, every build fetches the page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // A WebViewClient makes navigated links load inside this WebView instead of leaving the
        // app.
        webView.setWebViewClient(new WebViewClient());
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        webView.setScrollbarFadingEnabled(false);
        builder.setView(mView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setWindowAnimations(R.style.DialogAnimation);
        alertDialog.getWindow().setGravity(Gravity.TOP);
        // A transparent window background means only the inflated card is visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewGroup.LayoutParams params = mView.findViewById(R.id.offers_item_cardview).getLayoutParams();
        // Sized from the raw screen pixels minus the fixed margins defined above.
        params.width = displayMetrics.widthPixels - htmlContainerWidthConstant;
        params.height = displayMetrics.heightPixels - htmlContainerHeightConstant;
        mView.findViewById(R.id.offers_item_cardview).setLayoutParams(params);

        close_WebView.setOnClickListener(v -> alertDialog.dismiss());
        progressBar.setVisibility(View.VISIBLE);

        // The spinner is visible from the start and is hidden once load progress reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(dialogBoxFirebase.getUrl());
        return  alertDialog;
    }

    /**
     * Instance method, unlike the rest, so it needs an AlertUtil object. The positive button opens
     * the order status screen with the order under "serviceOrder", so Order must be storable as an
     * Intent extra.
     */
    public EvretroAlertBuilder submittedOrderAlert(final Order serviceOrder, Activity activity)
    {
        EvretroAlertBuilder b =  new EvretroAlertBuilder(activity);
        b.setTitle(activity.getString(R.string.still_hungry)).setMessage(R.string.you_have_a_placed_order);
        b.setPositiveButton(R.string.lets_do_it, (dialog, which) -> {
            Intent intent = new Intent(activity, OrderStatusActivity.class);
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, serviceOrder);
            activity.startActivity(intent);
        });
        b.setCancelable(false);
        return b;
    }

    /**
     * Builds the dialog and shows it at once. It is cancelable, and both the OK button and the
     * close icon dismiss it.
     */
    public static void curbSideDialog(Activity activity) {

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.DialogSlideAnim));
        View mView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_curbside,null);
        Button okay_button = (Button)mView.findViewById(R.id.close_Btn);
        ImageButton close_button = mView.findViewById(R.id.close_Btn_second);
        TextView needHelpLink = mView.findViewById(R.id.needhelphyperlink);
        needHelpLink.setOnClickListener(new SupportLinkOnClickListener(SupportLinks.LinkType.CurbsideHelp, activity.getString(R.string.empty_string), activity));
        String linkText = needHelpLink.getText().toString();
        SpannableString spannableLinkText = new SpannableString(linkText);

        // Underlines the whole link text taken from the layout, so it reads as tappable.
        spannableLinkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
        needHelpLink.setText(spannableLinkText);
        builder.setView(mView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        Objects.requireNonNull(alertDialog.getWindow()).setWindowAnimations(R.style.DialogAnimation);
        alertDialog.getWindow().setGravity(Gravity.TOP);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewGroup.LayoutParams params = mView.findViewById(R.id.offers_item_cardview).getLayoutParams();
        params.width = displayMetrics.widthPixels - htmlContainerWidthConstant;
        params.height = displayMetrics.heightPixels - htmlContainerHeightConstant;
        mView.findViewById(R.id.offers_item_cardview).setLayoutParams(params);

        okay_button.setOnClickListener(v -> alertDialog.dismiss());

        close_button.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog.show();


    }

    /**
     * Opens a support page in the app's own browser screen when the help link is tapped.
     */
    private static class SupportLinkOnClickListener implements View.OnClickListener {

        private final SupportLinks.LinkType mLinkType;
        private final String mBrowserTitle;
        private final Activity mActivity;

        SupportLinkOnClickListener(SupportLinks.LinkType type, String title, Activity activity) {
            mLinkType = type;
            mBrowserTitle = title;
            mActivity = activity;
        }

        @Override
        public void onClick(View view) {
            // The listener keeps the activity it was built with and needs it to launch the browser
            // screen.
            if (mActivity == null) return;

            // Always resolved for country "US", whatever the current location.
            final String url = SupportLinks.getLinkForTypeAndCountry(mLinkType, "US", mActivity);

            Intent intent = new Intent(mActivity, InnerWebBrowserActivity.class);
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, url);
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false);
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, mBrowserTitle);
            mActivity.startActivity(intent);
        }
    }
}
