/*
 * Opens a support link in the in-app browser on click, resolving the address from the link type
 * and country code given at construction.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;

public class SupportLinkListener implements View.OnClickListener {

    private Context mContext;
    private SupportLinks.LinkType mLinkType;
    private String mBrowserTitle;
    private String mCountryCode;

    public SupportLinkListener(Context context, String countryCode, SupportLinks.LinkType type, String title) {
        mContext = context;
        mLinkType = type;
        mBrowserTitle = title;
        mCountryCode = countryCode;
    }

    @Override
    public void onClick(View v) {

        // Without a context no link can be resolved and no activity started, so the click is
        // ignored.
        if (mContext == null)
            return;

        // The link is resolved again on each click rather than once at construction.
        String link = SupportLinks.getLinkForTypeAndCountry(mLinkType,
                mCountryCode, mContext);
        
        Intent webBrowser = new Intent(mContext, InnerWebBrowserActivity.class);
        webBrowser.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, link);
        webBrowser.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false);
        webBrowser.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, mBrowserTitle);
        mContext.startActivity(webBrowser);
    }
}
