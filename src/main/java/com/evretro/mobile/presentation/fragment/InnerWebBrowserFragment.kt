/*
 * Shows a web page inside the home screen's WebView. The fragment reads the URL, title,
 * close-button flag and security flag from its arguments, styles the HomeActivity toolbar, and
 * loads the page, optionally with a session token and device id appended as query parameters. A
 * progress dialog shown before loading stays up until the nested client reports the page finished,
 * and the WebView stays invisible until then. The nested client closes the screen through
 * onBackPressed when navigation reaches a success.html URL. It replaces any main-frame, HTTP or
 * SSL failure with a single non-cancelable error alert whose OK button also goes back.
 */
package com.evretro.mobile.presentation.fragment

import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.network.security.NetworkSecurityManager
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class InnerWebBrowserFragment : EvretroFragment() {
    /**
     * Assigned in onViewCreated and used by loadUrlInWebView and by the nested client, which
     * destroys it on the first load error.
     */
    private lateinit var mInnerWebView: WebView
    private var mUrl: String = ""
    /**
     * Read from the webview_back_button argument; true selects the cross icon for the toolbar
     * navigation button, false the back arrow.
     */
    private var mShowCloseButton = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inner_web_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mInnerWebView = view.findViewById(R.id.inner_webview)
        // Hidden until onPageFinished makes it visible, so a half-loaded page is not shown behind
        // the progress dialog.
        mInnerWebView.visibility = View.INVISIBLE
        val webSettings: WebSettings = mInnerWebView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        mInnerWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        mInnerWebView.setWebViewClient(InnerWebViewClient())

        // Allow remote WebView debugging in debuggable builds only
        if (0 != (requireActivity().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Dismissed by onPageFinished or by showCustomError, whichever the client reaches first.
        showProgressDialog(null)

        val bArgs = arguments
        if (bArgs != null) {
            mUrl = bArgs.getString(InnerWebBrowserActivity.WEB_BROWSER_URL, "")
            mShowCloseButton = bArgs.getBoolean(InnerWebBrowserActivity.SHOW_CLOSE_BUTTON, false)

            val whiteColor = ContextCompat.getColor(requireContext(), R.color.white)
            val evretroRedColor = ContextCompat.getColor(requireContext(), R.color.evretro_red)

            // Both branches pass the same title and colors; only the navigation icon differs, a
            // cross when the page is opened as a closable screen.
            if (mShowCloseButton) {
                (activity as HomeActivity).configureToolbar(
                    bArgs.getString(InnerWebBrowserActivity.WEB_BROWSER_TITLE, ""),
                    whiteColor,
                    R.drawable.ic_cross_with_bubble,
                    evretroRedColor
                )
            } else {
                (activity as HomeActivity).configureToolbar(
                    bArgs.getString(InnerWebBrowserActivity.WEB_BROWSER_TITLE, ""),
                    whiteColor,
                    R.drawable.ic_back_arrow_wbubble,
                    evretroRedColor
                )
            }
        }

        // An empty URL leaves the screen at once instead of loading a blank page.
        if (TextUtils.isEmpty(mUrl)) {
            onBackPressed()
        } else {
            loadUrlInWebView()
        }

        // Paired with onCreateOptionsMenu, which clears the menu so no inherited action items show
        // on this screen.
        setHasOptionsMenu(true)
    }

    //region Download web resource

    private fun loadUrlInWebView() {
        // Repeats the settings from onViewCreated and installs a fresh client, whose error latch
        // starts out false.
        mInnerWebView.getSettings().setJavaScriptEnabled(true)
        mInnerWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        mInnerWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        mInnerWebView.setWebViewClient(InnerWebViewClient())

        val bArgs = arguments
        if (bArgs != null) {
            // Security defaults to true when the webview_security argument is absent; when
            // arguments are null, nothing is loaded.
            val tryConnectionWithSecurity = bArgs.getBoolean(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, true)
            if (tryConnectionWithSecurity) {
                // Url with session token and device id appended
                val secureUrl = urlWithSecurity(mUrl)
                mInnerWebView.loadUrl(secureUrl)
            } else {
                mInnerWebView.loadUrl(mUrl)
            }
        }
    }

    //endregion

    //region Add Security
    private fun urlWithSecurity(url: String): String {
        // Appends with '&', so the URL is expected to carry a query already; for example, page?x=1
        // becomes page?x=1&t=<token>&d=<device id>, with both values inserted as they are, without
        // encoding.
        val networkSecurityManager = NetworkSecurityManager()
        return (url + "&t=" + networkSecurityManager.sessionToken + "&d="
                + networkSecurityManager.deviceId)
    }
    //endregion

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    //region Web View Client
    private inner class InnerWebViewClient : WebViewClient() {
        /**
         * Latches after the first alert, so repeated error callbacks for one failure raise only
         * one dialog.
         */
        private var mLoadingCustomError = false

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // Any URL containing success.html anywhere, including in its query, closes the screen
            // and is consumed by returning true; every other URL returns false so the WebView
            // loads it itself.
            if (url.contains("success.html")) {
                onBackPressed()
                return true
            } else {
                return false
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Reveals the page and ends the loading indicator started in onViewCreated.
            view.visibility = View.VISIBLE
            dismissProgressDialog()
        }

        override fun onReceivedError(
            view: WebView, request: WebResourceRequest, error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)

            // Only main-frame failures count; a failed subresource such as an image or script
            // leaves the page on screen.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (request.isForMainFrame)) {
                showCustomError()
            }
        }

        override fun onReceivedHttpError(
            view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (request.isForMainFrame)) {
                showCustomError()
            }
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // The base WebViewClient cancels the request on an SSL error, so the page never loads
            // over a bad certificate and the error alert follows.
            super.onReceivedSslError(view, handler, error)
            showCustomError()
        }

        private fun showCustomError() {
            if (!mLoadingCustomError) {
                // Tears down the WebView before the alert, so the failed page is not left loading
                // behind it.
                mInnerWebView.destroy()

                dismissProgressDialog()

                EvretroAlertBuilder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.server_error)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        // The alert cannot be cancelled, so OK is the only way out; it leaves the
                        // screen the same way a success.html redirect does.
                        onBackPressed()
                    }.show()

                mLoadingCustomError = true
            }
        }
    }
    //endregion
}
