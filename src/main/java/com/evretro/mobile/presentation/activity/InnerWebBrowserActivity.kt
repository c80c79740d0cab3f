/*
 * Hosts a WebView that loads one page passed in through launch-intent extras, keeps it hidden
 * behind a progress dialog until a page finishes, and reports back to the caller through the
 * activity result. onCreate reads the extras and builds the toolbar. It then either loads the URL
 * directly or first widens the WebView settings and installs a Chrome client that can answer
 * file-upload requests. The WebView client ends the activity with RESULT_OK when navigation
 * reaches a URL containing the success marker, and replaces the page with a blocking error dialog
 * on failures. File uploads run as a chain: permission check, a chooser started for result with an
 * optional camera capture, then onActivityResult handing the chosen URIs to the stored WebView
 * callback.
 */
package com.evretro.mobile.presentation.activity

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.network.security.NetworkSecurityManager
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * InnerWebBrowser for open pages in the mobile app navigation
 */
class InnerWebBrowserActivity : EvretroActivity() {

    //Activity UI components & member variables
    private var mInnerWebView: WebView? = null
    /**
     * URL from the WEB_BROWSER_URL extra; when it is null or empty, onCreate cancels and finishes
     * without loading anything.
     */
    private var mUrl: String? = null
    /**
     * Chooses the toolbar's left icon (cross when true, back arrow otherwise), which in turn picks
     * its accessibility description in configureToolbar.
     */
    private var mShowCloseButton: Boolean = false
    /**
     * True when the ENABLE_EXTRA_PERMISSIONS int extra is nonzero; only then is the file-upload
     * Chrome client installed.
     */
    private var mExtraSettings:Boolean = false
    /**
     * Upload callback read by the pre-Lollipop branch of onActivityResult, which nulls it after
     * delivering a value.
     */
    private var mFileData: ValueCallback<Uri>? = null // Uri file
    /**
     * Upload callback stored by onShowFileChooser; onActivityResult passes it the chosen URIs and
     * clears it after a non-cancel result.
     */
    private var mSavedFilePath: ValueCallback<Array<Uri>>? = null
    /**
     * A file: URI string of the temp file handed to the camera; onActivityResult falls back to it
     * when the returned intent carries neither clip data nor a data string, which is how a capture
     * written to EXTRA_OUTPUT is picked up.
     */
    private var mCamFileData: String? = null

    /**
     * Order matters: the WebView is made invisible and the progress dialog shown before any load,
     * so the first onPageFinished is what reveals the page and dismisses the dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inner_web_browser)
        mInnerWebView = this.findViewById(R.id.inner_webview)
        mInnerWebView?.visibility = View.INVISIBLE
        val webSettings = mInnerWebView?.settings
        webSettings?.let {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        mInnerWebView?.let {
            it.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            it.webViewClient = InnerWebViewClient()
        }
        // ApplicationInfo.FLAG_DEBUGGABLE will be 0 for release, 2 for debug builds
        if (2 and applicationInfo.flags != 0) {
            // The infix and binds tighter than !=, so the test above masks the debuggable bit; the
            // call is static, so inspection is enabled for every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        showProgressDialog(null)
        intent.apply {
            mUrl = getStringExtra(WEB_BROWSER_URL)
            mShowCloseButton = getBooleanExtra(SHOW_CLOSE_BUTTON, false)
            // The flag travels as an Int (1 or 0, see buildIntentForUrl), so any nonzero value
            // counts as enabled and a missing extra as disabled.
            mExtraSettings = (getIntExtra(ENABLE_EXTRA_PERMISSIONS, 0) != 0)
        }
        if(mShowCloseButton) {
            configureToolbar(intent.getStringExtra(WEB_BROWSER_TITLE), R.drawable.ic_cross_with_bubble)
        } else {
            configureToolbar(intent.getStringExtra(WEB_BROWSER_TITLE), R.drawable.ic_back_arrow_wbubble)
        }

        // With no URL the caller gets RESULT_CANCELED; finish() does not return from onCreate, but
        // the load branches below are skipped.
        if (TextUtils.isEmpty(mUrl)) {
            setResult(Activity.RESULT_CANCELED)
            this@InnerWebBrowserActivity.finish()
        }else if(mExtraSettings) {
            // Settings are widened before the load because extraPermissionsSetWebview ends by
            // calling loadUrlInWebView itself.
            extraPermissionsSetWebview()
        } else{
            loadUrlInWebView()
        }
    }

    /**
     * Handles navigation and load failures; each instance has its own error flag, so the new
     * instance made by loadUrlInWebView starts with no error shown.
     */
    private inner class InnerWebViewClient : WebViewClient() {
        private var mLoadingCustomError = false

        /**
         * Matching is a plain substring test, so any URL containing success.html, even in its
         * query, ends the flow. Returning true stops the WebView from loading it; returning false
         * lets the WebView load the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            //if the url loaded is a successful redirect then go back to app entirely
            if (url.contains(SUCCESS_COMPARATOR)) {
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
            return false
        }

        /**
         * Fires for every finished page, not only the first; later calls just re-show the view and
         * call dismissProgressDialog again.
         */
        override fun onPageFinished(view: WebView, url: String) {
            view.visibility = View.VISIBLE
            dismissProgressDialog()
        }

        //network error in lower API level
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // This legacy callback does not tell the main frame from subresources, so every error
            // it reports ends in the error dialog.
            super.onReceivedError(view, errorCode, description, failingUrl)
            showCustomError()
        }

        //network error in newer API level
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures are shown; a failed image or script on an otherwise loaded
            // page is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame) {
                showCustomError()
            }
        }

        /**
         * HTTP status errors, such as a 404 or 500 on the page itself, raise the dialog only for
         * the main frame.
         */
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame) {
                showCustomError()
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The default handler cancels the request, so the page does not proceed past a
            // certificate error before the dialog shows.
            super.onReceivedSslError(view, handler, error)
            showCustomError()
        }

        /**
         * Runs at most once per client. It destroys the WebView and shows a non-cancelable alert
         * whose only button closes the activity. The caller receives RESULT_OK here too, the same
         * code as a success redirect.
         */
        private fun showCustomError() {
            if (!mLoadingCustomError) {
                mInnerWebView?.destroy()
                dismissProgressDialog()
                EvretroAlertBuilder(this@InnerWebBrowserActivity)
                        .setTitle(R.string.error)
                        .setMessage(R.string.server_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok) { dialog, which ->
                            setResult(Activity.RESULT_OK)
                            dialog.dismiss()
                            finish()
                        }.show()
                // Set after show(), so the several error callbacks one failed load can raise
                // produce a single dialog.
                mLoadingCustomError = true
            }
        }
    }

    /**
     * Only request code 101 from the file chooser is handled. On Lollipop and later the result
     * becomes an array of URIs: the camera file when the intent is empty, each clip item when
     * several files were picked, or the single data URI otherwise. For example, two gallery picks
     * give clipData.itemCount 2 and a two-element array.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == WES_CAMERA_OPEN_REQUEST_CODE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Delivering null ends the pending upload request with no files; the method
                // returns before the shared delivery below.
                if (RESULT_CANCELED == resultCode) {
                    if (mSavedFilePath != null) {
                        mSavedFilePath?.onReceiveValue(null)
                    }
                    return
                }
                var results: Array<Uri>? = null
                // Any result code other than OK or CANCELED leaves results null, which is
                // delivered below as no selection.
                if (Activity.RESULT_OK == resultCode) {
                    if (mSavedFilePath == null) {
                        return
                    }
                    // Check that the response are null or not.
                    var clipData: ClipData? = null
                    var uriData: String? = null
                    // A failure while reading the intent is treated as no clip data; uriData keeps
                    // whatever was read before the failure.
                    try {
                        clipData = intent?.clipData
                        uriData = intent?.dataString
                    } catch (ignored: Exception) {
                        clipData = null
                    }

                    // A camera capture writes to EXTRA_OUTPUT, so its intent can come back empty
                    // and the stored temp-file URI is used instead.
                    if (clipData == null && uriData == null && mCamFileData != null) {
                        results = Array(1) { Uri.parse(mCamFileData) }
                    } else {
                        if (clipData != null) { // checking if multiple files selected or not
                            val numSelectedFiles = clipData.itemCount
                            results = Array(numSelectedFiles) { i -> clipData.getItemAt(i).uri }
                        } else {
                            results = arrayOf<Uri>(Uri.parse(uriData))
                        }
                    }
                }

                mSavedFilePath?.onReceiveValue(results)
                // Cleared so the next chooser request starts from a fresh callback.
                mSavedFilePath = null
            } else {
                if(mSavedFilePath == null) {
                    return
                }

                // Older platforms return a single URI: the intent's data on RESULT_OK with a
                // non-null intent, null otherwise.
                val result = if(intent != null && resultCode == Activity.RESULT_OK) intent.data else null
                mFileData?.onReceiveValue(result)
                mFileData = null
            }
        }
    }

    /**
     * Only request code 100 from isPermissionGranted is handled. The loop keeps the flag false
     * once any result is denied, while an empty grantResults array leaves it true. The upload is
     * not retried after a grant, so the page has to open the file chooser again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(WES_CAMERA_PERMISSION_REQUEST_CODE == requestCode) {
            //if every permission was granted, show the camera permission message
            var isAllPermissionGranted = true
            grantResults.forEach {
                if(isAllPermissionGranted && it == PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionGranted = true
                } else {
                    isAllPermissionGranted = false
                    return@forEach
                }
            }
            if(isAllPermissionGranted) {
                Toast.makeText(this, R.string.sip_and_scan_camera_permission_message, Toast.LENGTH_LONG).show()
            }
       }
    }

    /**
     * View Helper Methods
     */
    fun configureToolbar(title: String?, leftResourceId: Int) {
        // Toolbar and title view are looked up inside the title layout, so when that layout is
        // missing neither is configured and the method changes nothing.
        var toolBar: Toolbar? = null
        var titleTextView: TextView? = null
        val toolbarTitleLayout = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
        if (toolbarTitleLayout != null) {
            // These ids come from the com.evretro.nutritiontool R class, not this module's R.
            toolBar = toolbarTitleLayout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            titleTextView = toolbarTitleLayout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)

            PresentationUtil.setToolBarTitleAccessibilityHeading(titleTextView)
        }
        if (toolBar != null) {
            setSupportActionBar(toolBar!!)
            val actionBar = supportActionBar
            if (actionBar != null) {
                // Portrait shows the up indicator with the given icon and the custom title view;
                // landscape hides both the title view and the whole action bar.
                val isPortrait = resources.getBoolean(R.bool.screen_portrait)
                if (isPortrait) {
                    actionBar!!.setDisplayShowTitleEnabled(false)
                    actionBar!!.setDisplayHomeAsUpEnabled(true)
                    actionBar!!.setHomeAsUpIndicator(leftResourceId)
                    titleTextView!!.setVisibility(View.VISIBLE)
                    // The accessibility label follows the icon: the cross reads as close, and any
                    // other icon reads as back.
                    if(leftResourceId == R.drawable.ic_cross_with_bubble) {
                        actionBar!!.setHomeActionContentDescription(R.string.ada_close_button)
                    } else {
                        actionBar!!.setHomeActionContentDescription(R.string.ada_back_button)
                    }
                } else {
                    titleTextView!!.setVisibility(View.GONE)
                    actionBar!!.hide()
                }
            }
            val backgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.onboarding_curtain_reward_title)
            toolBar!!.setBackgroundColor(backgroundColor)
        }

        if (titleTextView != null) {
            titleTextView!!.setText(title)
            // The lower-cased copy is used as the spoken description; the visible text keeps the
            // original case.
            var titleString = title!!.toLowerCase()
            titleTextView!!.setContentDescription(titleString)
            val textColor = ContextCompat.getColor(getApplicationContext(), R.color.white)
            titleTextView!!.setTextColor(textColor)

            // Width 0 in a ConstraintLayout means match constraints, so the title fills the space
            // between its constraints minus the margins below.
            titleTextView.layoutParams.width = 0
            //set margins for the title
            val params = titleTextView.layoutParams as ConstraintLayout.LayoutParams
            var marginStart = 150
            var marginTop = 0
            var marginEnd = 120
            var marginBottom = 0
            // setMargins takes pixels, so the fixed 150 and 120 offsets are not scaled by screen
            // density.
            params.setMargins(marginStart, marginTop, marginEnd, marginBottom)
        }
    }

    //Web view specific methods
    private fun loadUrlInWebView() {
        //load webview
        val webSettings = mInnerWebView?.settings
        // Reapplies JavaScript and no-cache; other settings already set by onCreate or
        // extraPermissionsSetWebview stay as they were.
        webSettings?.let {
            it.javaScriptEnabled = true
            it.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        mInnerWebView?.let {
            it.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            // A new client replaces the one set in onCreate, which also resets the one-time error
            // flag.
            it.webViewClient = InnerWebViewClient()
        }

        // Defaults to true when the extra is absent, but every builder in the companion puts
        // false, so the token path runs only for intents built elsewhere.
        val shouldUseSecurity = intent.getBooleanExtra(WEB_BROWSER_USE_SECURITY, true)
        if (shouldUseSecurity) {
            // For example, a?x=1 becomes a?x=1&t=<session token>&d=<device id>.
            val url = urlWithSecurity(mUrl)
            if (url != null) mInnerWebView?.loadUrl(url)
        } else {
            mUrl?.let {
                mInnerWebView?.loadUrl(it)
            }
        }
    }

    /**
     * Widens the settings for pages that read local files or store data and attaches the Chrome
     * client that answers file inputs. It then hands off to loadUrlInWebView, which keeps these
     * settings and only replaces the WebView client.
     */
    private fun extraPermissionsSetWebview(){
        //load webview
        val webSettings = mInnerWebView?.settings
        webSettings?.let {
            it.javaScriptEnabled = true
            it.cacheMode = WebSettings.LOAD_NO_CACHE
            it.allowFileAccessFromFileURLs = true
            it.allowUniversalAccessFromFileURLs = true
            it.domStorageEnabled = true
            it.databaseEnabled = true
        }
        mInnerWebView?.let {
            it.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            // Only this path sets a WebChromeClient, so file inputs get a chooser only when
            // ENABLE_EXTRA_PERMISSIONS was nonzero.
            it.webChromeClient = InnerChromeClient()
        }
        loadUrlInWebView()
    }

    private inner class InnerChromeClient : WebChromeClient() {
        /**
         * Returning false tells the WebView the request was not handled; this happens below
         * Lollipop or when permissions are missing, in which case a permission request is raised
         * as a side effect. Otherwise the callback is stored, a chooser is started for result, and
         * true is returned so the WebView waits for onActivityResult.
         */
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            if (!isPermissionGranted()  || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false
            mSavedFilePath = filePathCallback

            // offer the camera when any accepted type allows images
            var imageCapture = false
            fileChooserParams.acceptTypes.forEach {
                it.split(", ?+").toTypedArray().forEach {type ->
                    if (!imageCapture) {
                        imageCapture = (type == "*/*" || type == mFileType)
                    }
                }
            }
            if (!imageCapture) {
                // An empty accept list places no limit on the type, so the camera is offered then
                // as well.
                imageCapture = fileChooserParams.acceptTypes.isEmpty()
            }

            val takePictureIntent: Intent? = if (imageCapture) {
                var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Without an app that handles image capture, the plain intent is still returned,
                // only without an output file.
                if (takePictureIntent!!.resolveActivity(packageManager) != null) {
                    // Create the File where the photo should go
                    var photoFile: File? = null
                    try {
                        photoFile = createImage()
                        takePictureIntent!!.putExtra("PhotoPath", mCamFileData)
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                        EvretroLog.Log("Image file creation failed", ex)
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Stored as a file: URI string so onActivityResult can turn it back into a
                        // Uri with Uri.parse when the camera returns an empty intent.
                        mCamFileData = "file:" + photoFile.absolutePath
                        takePictureIntent!!.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile))

                    } else {
                        // If the temp file could not be created, the camera option is dropped
                        // rather than offered without a destination.
                        takePictureIntent = null
                    }
                }
                takePictureIntent
            } else null


            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = mFileType

            // The camera intent, when present, appears as an extra entry beside the content
            // pickers; otherwise the array is empty.
            val intentArray: Array<Intent> = listOfNotNull(takePictureIntent).toTypedArray()

            val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
                putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                putExtra(Intent.EXTRA_TITLE, "File chooser")
                putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
            }

            // Request code 101 routes the answer to onActivityResult.
            startActivityForResult(chooserIntent, WES_CAMERA_OPEN_REQUEST_CODE)
            return true
        }
    }

    /**
     * On Marshmallow and later, both storage and camera must be granted. If either is missing,
     * both are requested with code 100 and false is returned, so the current chooser request is
     * declined. On older versions permissions are granted at install time, so true is returned.
     */
    fun isPermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                        WES_CAMERA_PERMISSION_REQUEST_CODE)
                return false
            } else {
                return true
            }
        } else {
            return true
        }
    }

    @Throws(IOException::class)
    private fun createImage(): File {

        // The timestamp prefix plus the random suffix from createTempFile keeps names distinct
        // even for two captures in the same second. If getExternalFilesDir returns null,
        // createTempFile falls back to the default temp directory.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "img_" + timeStamp + "_"
        return File.createTempFile(
                imageFileName,
                ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
    }

    private fun urlWithSecurity(url: String?): String? {
        // Appends the session token and device id as parameters starting with &, so the given URL
        // is expected to already carry a query string.
        val nSecurityManager = NetworkSecurityManager()
        return url + "&t=" + nSecurityManager.getSessionToken() + "&d=" + nSecurityManager.getDeviceId()
    }

    /**
     * Extra keys and request codes shared by the builders and the activity.
     */
    companion object {
        // Use these constants of extra values for the intent that launches this
        // activity. See helper methods below to use WebBrowser without setting
        // intent extras.
        const val WEB_BROWSER_URL = ""
        const val WEB_BROWSER_USE_SECURITY = "webview_security"
        const val WEB_BROWSER_TITLE = "webview_title"
        const val SHOW_CLOSE_BUTTON = "webview_back_button"
        const val ENABLE_EXTRA_PERMISSIONS = "webview_extra_permission"
        /**
         * Any navigation URL containing this text counts as completion in
         * shouldOverrideUrlLoading.
         */
        const val SUCCESS_COMPARATOR = "success.html"

        /**
         * 101 identifies the chooser result in onActivityResult and 100 the permission result;
         * they only need to differ from each other.
         */
        const val WES_CAMERA_OPEN_REQUEST_CODE = 101
        const val WES_CAMERA_PERMISSION_REQUEST_CODE = 100
        /**
         * Used both as the image-capture match in onShowFileChooser and as the content picker's
         * MIME type.
         */
        private const val mFileType = "image/*"

        /**
         * Builds an intent to launch this activity to load the initial submit order payment URL
         * @param context - current context
         * @param currentUser - current user
         * @param orderId - wes order id to pay
         * @return - constructed intent view web page in
         */
        @JvmStatic
        @JvmOverloads
        fun buildIntentForSubmitOrder(context: Context, currentUser: User?, orderId: Long, siteNum: String, vehicleTypeStr: String = "", vehicleColor: String = ""): Intent {
            // Security parameters are turned off, so the URL is loaded exactly as Endpoints builds
            // it.
            return Intent(context, InnerWebBrowserActivity::class.java).apply {
                putExtra(WEB_BROWSER_URL, Endpoints.buildSubmitOrderPaymentUrl(currentUser, orderId, siteNum, vehicleTypeStr, vehicleColor))
                putExtra(WEB_BROWSER_TITLE, context.getString(R.string.payment_method_one_time_card_title))
                putExtra(WEB_BROWSER_USE_SECURITY, false)
            }
        }

        /**
         * Builds an intent to launch this activity to add funds.
         * @param context - current context
         * @param currentUser - current user
         * @param addAmount - funds amount to add
         * @return - constructed intent view web page in
         */
        @JvmStatic
        fun buildIntentForAddFunds(context: Context, currentUser: User?, addAmount: Float): Intent {
            return Intent(context, InnerWebBrowserActivity::class.java).apply {
                putExtra(WEB_BROWSER_URL, Endpoints.buildAddFundsUrl(currentUser, addAmount))
                putExtra(WEB_BROWSER_TITLE, context.getString(R.string.add_funds))
                putExtra(WEB_BROWSER_USE_SECURITY, false)
            }
        }

        /**
         * Builds an intent to launch this activity to add card.
         * @param context - current context
         * @param currentUser - current user
         * @param isOneTimeCard - whether the card is added for one-time use
         * @return - constructed intent view web page in
         */
        @JvmStatic
        fun buildIntentForAddCreditCard(context: Context, currentUser: User?, isOneTimeCard: Boolean): Intent {
            return Intent(context, InnerWebBrowserActivity::class.java).apply {
                putExtra(WEB_BROWSER_URL, Endpoints.buildAddCreditCardUrl(currentUser))
                val title = if (isOneTimeCard) context.getString(R.string.payment_method_one_time_card_title) else context.getString(R.string.payment_method_add_card)
                putExtra(WEB_BROWSER_TITLE, title)
                putExtra(WEB_BROWSER_USE_SECURITY, false)
            }
        }

        /**
         * Builds an intent to launch this activity to show the submit order card verification.
         * @param context - current context
         * @param currentUser - current user
         * @param orderId - order id to pay
         * @param siteNum - location identifier
         * @return - constructed intent view web page in
         */
        @JvmStatic
        @JvmOverloads
        fun buildIntentForSubmitOrderVerifyCVV(context: Context, currentUser: User?, orderId: Long, siteNum: String, vehicleTypeStr: String = "", vehicleColor: String = ""): Intent {
            return Intent(context, InnerWebBrowserActivity::class.java).apply {
                val url: String = Endpoints.buildSubmitOrderVerifyCVVUrl(currentUser, orderId, siteNum, vehicleTypeStr, vehicleColor)
                // The analytics event fires when the intent is built, not when the page loads.
                CoreConfig.buildAnalyticsCore().trackEnterCVVEvent()
                putExtra(WEB_BROWSER_URL, url)
                putExtra(WEB_BROWSER_TITLE, context.getString(R.string.enter_cvv))
                putExtra(WEB_BROWSER_USE_SECURITY, false)
            }
        }

        /**
         * Builds an intent to launch this activity to show the add funds card verification.
         * @param context - current context
         * @param currentUser - current user
         * @param addAmount - funds amount to add
         * @return - constructed intent view web page in
         */
        @JvmStatic
        fun buildIntentForAddFundsVerifyCVV(context: Context, currentUser: User?, addAmount: Float): Intent {
            return Intent(context, InnerWebBrowserActivity::class.java).apply {
                val url: String = Endpoints.buildAddFundsVerifyCVVUrl(currentUser, addAmount)
                // As with the order variant, tracking happens at intent construction.
                CoreConfig.buildAnalyticsCore().trackEnterCVVEvent()
                putExtra(WEB_BROWSER_URL, url)
                putExtra(WEB_BROWSER_TITLE, context.getString(R.string.enter_cvv))
                putExtra(WEB_BROWSER_USE_SECURITY, false)
            }
        }

        /**
         * Builds an intent to launch this activity to load the queried order status URL
         * @param context - current context
         * @param statusUrl - wes order status API url
         * @return - constructed intent view web page in
         */
        @JvmStatic
        fun buildIntentForOrderStatus(context: Context, statusUrl: String?, showCloseButton: Boolean): Intent {
            return Intent(context, InnerWebBrowserActivity::class.java).apply {
                putExtra(WEB_BROWSER_URL, statusUrl)
                putExtra(WEB_BROWSER_TITLE, context.getString(R.string.order_status_title))
                putExtra(WEB_BROWSER_USE_SECURITY, false)
                // This is the only builder that sets SHOW_CLOSE_BUTTON; intents from the others
                // show the back arrow.
                putExtra(SHOW_CLOSE_BUTTON, showCloseButton)
            }
        }

        /**
         * Helper method that encapsulates creating the EvretroWebBrowser [Intent]. Use this
         * method to load the given [url]. This method does not attach NS security params.
         *
         * @param context Current [Context]
         * @param url URL to load in browser
         */
        @JvmStatic
        fun buildIntentForUrl(context: Context, url: String?, extraPermission: Boolean): Intent {
            return buildIntentForUrl(context, url).apply {
                // Stored as Int 1 or 0 because onCreate reads it with getIntExtra.
                putExtra(ENABLE_EXTRA_PERMISSIONS, if(extraPermission) 1 else 0)
            }
        }

        /**
         * Helper method that encapsulates creating the EvretroWebBrowser [Intent]. Use this
         * method to load the given [url]. This method does not attach NS security params.
         *
         * @param context Current [Context]
         * @param url URL to load in browser
         */
        @JvmStatic
        fun buildIntentForUrl(context: Context, url: String?): Intent {
            // Base builder with the security parameters turned off; the overload above adds the
            // extra-permission flag on top of it.
            return Intent(context, InnerWebBrowserActivity::class.java).apply {
                putExtra(WEB_BROWSER_URL, url)
                putExtra(WEB_BROWSER_TITLE, "")
                putExtra(WEB_BROWSER_USE_SECURITY, false)
            }
        }
    }
}
