/*
 * Sends the app's NetworkRequest objects over one shared Volley RequestQueue and hands the
 * converted responses to NetworkRequestCompletionListener callbacks on the CoreExecutor.
 * processRequest first cancels any pending tax-and-total call. addToRequestQueue then answers from
 * NetworkRequestCacheManager when a usable entry exists; otherwise it checks connectivity and
 * builds a JacksonRequest, adding an If-None-Match header and, when asked, a bearer token. Volley
 * successes go through processResponse, which handles 304 revalidation, force-upgrade and
 * token-error codes before caching and delivering, and failures go through handleError. Volley's
 * own cache is a no-op, so Cache-Control max-age and ETag handling live only in mResponseCache.
 */
package com.evretro.mobile.network.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.dynatrace.android.callback.Callback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.security.JWTManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.concurrent.CoreExecutor;
import com.evretro.mobile.core.crash.EvretroNetworkReportManager;
import com.evretro.mobile.core.util.JWTUtils;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.jwt.AccessTokenResponseModel;
import com.evretro.mobile.network.HttpCacheControl;
import com.evretro.mobile.network.NetworkRequest;
import com.evretro.mobile.network.NetworkRequestCacheManager;
import com.evretro.mobile.network.NetworkRequestCompletionListener;
import com.evretro.mobile.network.order.request.GetTaxAndTotalDeliveryRequest;
import com.evretro.mobile.network.order.request.GetTaxAndTotalRequest;
import com.evretro.mobile.network.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import java9.util.Lists;

import javax.net.ssl.SSLSocketFactory;

public class NetworkProcessor {
    private static final String TAG = "NETWORK_REQUEST_SERVICE";
    /**
     * Used as the initial timeout of DefaultRetryPolicy, so each attempt waits up to 60000 ms.
     */
    private static final int MAX_TIMEOUT = 60 * 1000; // 60 seconds
    /**
     * ERROR_FORCE_UPGRADE and the two token codes below are checked against the service error code
     * in processResponse. The 401 and 403 values are also checked against the HTTP status in
     * handleError.
     */
    public static final int ERROR_FORCE_UPGRADE = 31;
    public static final int ERROR_JWT_EXPIRED_401 = 401;
    public static final int ERROR_JWT_EXPIRED_403 = 403;
    private static final int ERROR_EXPIRED_TOKEN = 22;
    private static final int ERROR_INVALID_TOKEN = 21;

    private static final String SERVICE_STATUS_SUCCESS = "SUCCESS";
    private RequestQueue mRequestQueue;
    /**
     * Every listener callback runs through this executor rather than on Volley's delivery thread.
     */
    private CoreExecutor THREAD_EXECUTOR;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetworkProcessor sInstance = null;
    /**
     * Passed as the page argument to analytics by the three-argument handleError.
     */
    String pageType = "network";

    private AnalyticsCore analyticsCore = CoreConfig.buildAnalyticsCore();

    /**
     * get always returns null and put discards its entry, so Volley never serves or stores
     * responses itself. Expiry and ETag revalidation are left entirely to mResponseCache.
     */
    private final Cache volleyCache = new Cache() {
        @Override
        public Entry get(String key) {
            return null;
        }

        @Override
        public void put(String key, Entry entry) {}

        @Override
        public void initialize() {}

        @Override
        public void invalidate(String key, boolean fullExpire) {}

        @Override
        public void remove(String key) {}

        @Override
        public void clear() {}
    };
    /**
     * Built during field initialization from the application instance, before the constructor body
     * runs.
     */
    private final NetworkRequestCacheManager mResponseCache = new NetworkRequestCacheManager(EvretroApplication.getInstance());

    /**
     * mRequestQueue is still null here, so getRequestQueue builds and starts the queue exactly
     * once for the singleton.
     */
    private NetworkProcessor() {
        mRequestQueue = getRequestQueue();
        THREAD_EXECUTOR = CoreExecutor.getInstance();
    }

    /**
     * Checks without the lock first, so only the first callers synchronize. The second check stops
     * two threads that both saw null from each creating an instance.
     */
    public static NetworkProcessor getInstance() {
        if (sInstance == null) {
            synchronized (NetworkProcessor.class) {
                if (sInstance == null)
                    sInstance = new NetworkProcessor();
            }
        }

        return sInstance;
    }

    private Context getContext() {
        return EvretroApplication.getInstance();
    }

    /**
     * Builds the transport once: a EvretroHurlStack using CustomSSLFactory, wrapped in BasicNetwork
     * and paired with the no-op cache. start() launches the dispatcher threads; without it, added
     * requests would never run.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {

            CustomSSLFactory sslSocketFactory = new CustomSSLFactory();
            HurlStack hurlStack = new EvretroHurlStack(null, sslSocketFactory);
            final BasicNetwork network = new BasicNetwork(hurlStack);
            mRequestQueue = new RequestQueue(volleyCache, network);
            mRequestQueue.start();
        }

        return mRequestQueue;
    }

    /**
     * Adds connection instrumentation and fixed-length request streaming to the standard
     * HurlStack.
     */
    static class EvretroHurlStack extends HurlStack {
        /**
         * Set in executeRequest before the parent call, which in turn calls createConnection where
         * the value is read; 0 for a request without a body. Kept per thread, as Volley's dispatcher
         * threads share this stack.
         */
        final ThreadLocal<Integer> mBodySize = ThreadLocal.withInitial(() -> 0);

        /**
         * Socket factory handed to the parent stack.
         */
        final SSLSocketFactory mSslSocketFactory;

        /**
         * Create a HurlStack using the supplied provider for SSLSocketFactory objects.
         *
         * @param sslSocketFactory an SSLSocketFactory used to create a new socket.
         */
        public EvretroHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
            super(urlRewriter, sslSocketFactory);
            mSslSocketFactory = sslSocketFactory;
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // The connection is wrapped by FirebasePerfUrlConnection.instrument and registered
            // with Callback.openConnection before the cast. The cast assumes an http or https URL.
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            Callback.openConnection(urlConnection);
            HttpURLConnection connection = (HttpURLConnection) urlConnection;

            // A 120-byte body, for example, sets Content-Length to 120 and streams it without
            // buffering. A size of zero keeps the default streaming mode.
            if(mBodySize.get() > 0) {
                connection.setFixedLengthStreamingMode(mBodySize.get());
            }
            return connection;
        }
        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
            // The body size is captured here so it is known when the parent stack opens the
            // connection.
            mBodySize.set(request.getBody() != null ? request.getBody().length : 0);
            return super.executeRequest(request, additionalHeaders);
        }
    }

    /**
     * Records the caller's stack trace with the report manager so later network reports can be
     * tied to the caller. A new tax-and-total request cancels earlier ones, so Volley delivers
     * only the latest result for these calls.
     */
    public void processRequest(NetworkRequest req, NetworkRequestCompletionListener completionListener, Boolean isJwtTokenRequired) {

        EvretroNetworkReportManager.INSTANCE.changeCurrentStackTrace(Arrays.asList(Thread.currentThread().getStackTrace()));
        EvretroLog.LogInfo(TAG + "Request : URL: " + req.getURL() + " body: " + req.getPostBody());
        if (req instanceof GetTaxAndTotalRequest || req instanceof GetTaxAndTotalDeliveryRequest)
            this.cancelAllTaxAndTotal();

        this.addToRequestQueue(req, completionListener, isJwtTokenRequired);


    }

    /**
     * The filter accepts every request, so everything queued or in flight is cancelled.
     */
    private void cancelAll() {

        if (mRequestQueue != null) {

            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    private void cancelAllTaxAndTotal() {

        if (mRequestQueue != null) {

            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Matches only requests whose tag, set from getRequestTag in
                    // addToRequestQueue, equals one of these two strings.
                    return request.getTag().equals("GetTaxAndTotalRequest") || request.getTag().equals("GetTaxAndTotalDeliveryRequest");
                }
            });
        }
    }

    private void addToRequestQueue(final NetworkRequest request, final NetworkRequestCompletionListener completionListener, Boolean isJwtTokenRequired) {

        // Both checks must pass to skip the network. A cached entry that fails shouldUseCache
        // still supplies its ETag below, so the server can answer 304.
        if (mResponseCache.haveCache(request) && mResponseCache.shouldUseCache(request)) {

            sendResponse(completionListener, mResponseCache.getCachedResponse(request));
        } else {

            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // When the service is unavailable the method returns without calling the listener.
            if(cm == null) {
                return;
            }
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts as connected only when network info exists and reports itself both available
            // and connected.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isAvailable() &&
                    activeNetwork.isConnected();
            if (isConnected) {

                // Null when nothing is cached for this request, in which case no If-None-Match
                // header is sent.
                final String eTag = mResponseCache.getETag(request);

                Object bodyContent = null;
                int method = Request.Method.GET;

                // Only POST carries a body. Any other method is sent as a GET with a null body.
                switch (request.getMethod()) {
                    case POST:
                        method = Request.Method.POST;
                        bodyContent = request.getPostBody();
                        break;
                    default:
                        method = Request.Method.GET;
                        break;
                }

                final JacksonRequest<NetworkResponse> jacksonRequest = new JacksonRequest<>(method, request.getURL(), bodyContent,
                        new Response.Listener<NetworkResponse>() {
                            @Override
                            public void onResponse(NetworkResponse response) {
                                // Both listeners report to the network report manager before
                                // handling, and sendFirebaseLog swallows its own failures.
                                sendFirebaseLog(request,response);
                                processResponse(response, request, completionListener);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                sendFirebaseLog(request, error.networkResponse);
                                handleError(error, request, completionListener);
                            }
                        });

                // Allows one retry, and the backoff multiplier of 1 keeps the retry's timeout at
                // 60000 ms.
                jacksonRequest.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, 1, 1));

                if (eTag != null) {

                    jacksonRequest.addHeader("If-None-Match", eTag);
                }

                jacksonRequest.setTag(request.getRequestTag());
                // The Boolean is unboxed here, so callers must pass a non-null value.
                if(isJwtTokenRequired){
                    checkAccessTokenAndAdd(jacksonRequest);
                }else {
                    mRequestQueue.add(jacksonRequest);
                }
            } else {

                // otherwise, send an error
                sendResponse(completionListener, responseFromNotConnection());
            }
        }
    }

    /**
     * Decodes the body with the charset from the response headers and reports the URI, status and
     * text. Any exception, such as a missing response on a connection error, is only logged, so
     * reporting never blocks delivery.
     */
    private void sendFirebaseLog(NetworkRequest request, NetworkResponse response) {
        try {
            String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            EvretroNetworkReportManager.INSTANCE.processResponse(URI.create(request.getURL()),response.statusCode,dataString );
        }catch (Exception e){
            EvretroLog.Log(e.getMessage());
        }
    }

    /**
     * A request is sent at once when no token is stored (length 0) or the stored one is still
     * valid. Otherwise renewal runs first and the request is queued from its success callback. If
     * renewal fails, the request is never queued and an error is delivered to its error listener.
     */
    private void checkAccessTokenAndAdd(JacksonRequest<NetworkResponse> jacksonRequest) {
        if(JWTUtils.INSTANCE.getAccessToken().length() == 0 || !JWTUtils.INSTANCE.isAccessJWTExpired()){
            EvretroLog.Log("Login JWT: Access Token Not Expired. Calling URl" +jacksonRequest.getUrl());
            addJwtAccessToken(jacksonRequest);
        }else {
            EvretroLog.Log("Login JWT: Access Token Expired. Renewing Token");
            JWTManager.Companion.getNewAccessToken(new CoreBaseResponseListener<AccessTokenResponseModel>() {
                @Override
                public void onCompletionSuccess(AccessTokenResponseModel body) {
                    EvretroLog.Log("Login JWT: Access Token Renewed. Calling URl"+jacksonRequest.getUrl());
                    addJwtAccessToken(jacksonRequest);
                }

                @Override
                public void onCompletionFailure(String reason) {
                    jacksonRequest.deliverError(new AuthFailureError(reason));
                }
            });
        }
    }
    /**
     * Reads the token from JWTUtils at call time, so after a renewal the header uses whatever
     * token JWTUtils then holds.
     */
    private void addJwtAccessToken(JacksonRequest<NetworkResponse> jacksonRequest) {
        jacksonRequest.addHeader("Authorization","Bearer "+JWTUtils.INSTANCE.getAccessToken());
        mRequestQueue.add(jacksonRequest);
    }


    private void processResponse(final NetworkResponse responseEntity, NetworkRequest request, final NetworkRequestCompletionListener completionListener) {

        // A 304 means the server confirmed the cached copy. When Cache-Control also carries
        // max-age, the entry's expiry is extended before the cached response is delivered. With
        // max-age=300, for example, it is pushed to now plus 300000 ms.
        if (responseEntity.statusCode == 304) {

            long date = getCacheExpirationDate(responseEntity);
            if (date > 0)
                mResponseCache.setExpirationForRequest(request, date);

            sendResponse(completionListener, mResponseCache.getCachedResponse(request));
        } else {

            // Converts the raw body into the request's data class. A failure here is not caught in
            // this method.
            com.evretro.mobile.network.NetworkResponse response = com.evretro.mobile.network.NetworkResponse.fromResponse(responseEntity, request, request.getDataClass());
            SERVICE_STATUS_SUCCESS.equals(response.getServiceStatus());

            // On force upgrade, and on the token codes below, the listener is never called.
            // Control passes to NetworkUtil instead.
            if (response.getErrorCode() == ERROR_FORCE_UPGRADE) {
                NetworkUtil.doForceUpgrade((String)response.getData());


            }
            else if (response.getErrorCode() == ERROR_INVALID_TOKEN || response.getErrorCode() == ERROR_EXPIRED_TOKEN
                    || response.getErrorCode() == ERROR_JWT_EXPIRED_401 || response.getErrorCode() == ERROR_JWT_EXPIRED_403) {
                analyticsCore.trackErrorModelEvent(response.getServiceMessage(), response.getServiceMessage(), false, response.getServiceMessage(),response.getServiceMessage(), "app" );
                NetworkUtil.doLogoutAndStartLoginScreen();
            } else {

                // The response is cached before the listener is called, so a repeat request issued
                // from the callback can already hit the cache.
                cacheResponse(request, responseEntity, response);
                sendResponse(completionListener, response);
                EvretroLog.LogInfo(TAG + " RESPONSE: : URL: " + request.getURL() + " body:" + request.getPostBody() +" response getData: " + response.getData() +" status "+response.getServiceStatus() + " message"+response.getServiceMessage());
            }
        }

    }

    /**
     * completionListener must be non-null; it is called on the executor thread, not the caller's.
     */
    private void sendResponse(final NetworkRequestCompletionListener completionListener, final com.evretro.mobile.network.NetworkResponse response) {

        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                completionListener.onComplete(response);
            }
        });
    }

    /**
     * Builds a client-side error response whose message is the service message parsed from the
     * error body as a BaseResponse. It falls back to the server_error string when there is no body
     * or parsing fails. A 401 or 403 triggers logout but still delivers the error.
     */
    private void handleError(VolleyError error, final NetworkRequestCompletionListener completionListener) {
        String errMsg = getContext().getString(R.string.server_error);

        NetworkResponse errResponse = error.networkResponse;


        EvretroLog.LogError(TAG + ": Error Message: " + error.getMessage());

        if (errResponse != null && errResponse.data != null) {
            EvretroLog.LogError(TAG + ": StatusCode: " + errResponse.statusCode + " networkTime: " + errResponse.networkTimeMs);
            if (errResponse.statusCode == ERROR_JWT_EXPIRED_401 || errResponse.statusCode == ERROR_JWT_EXPIRED_403) {
                NetworkUtil.doLogoutAndStartLoginScreen();
            } else {
                EvretroLog.LogError(TAG + ": " + new String(errResponse.data));

                try {
                    // Uses UTF-8 when the headers name no charset.
                    String rsp = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                    BaseResponse r = Mapper.objectOrThrow(rsp, BaseResponse.class);
                    errMsg = r.getServiceMessage();
                } catch (Exception e) {
                    errMsg = getContext().getString(R.string.server_error);
                }
            }
        }


        final com.evretro.mobile.network.NetworkResponse response = responseFromClientException(new Exception(errMsg));

        sendResponse(completionListener, response);

    }

    /**
     * Handles errors from the Volley error listener. It starts from a generic server_error
     * response and swaps in the full parsed body when one is present, so callers get the server's
     * own status and messages. A 401 or 403 logs out and still delivers the generic error.
     */
    private void handleError(VolleyError error, NetworkRequest request ,final NetworkRequestCompletionListener completionListener) {
        NetworkResponse errResponse = error.networkResponse;
        String errMsg = getContext().getString(R.string.server_error);
        Exception exception = new Exception(errMsg);
        // Every failure is tracked before it is classified, including timeouts with no response.
        analyticsCore.trackErrorModelEvent(error.getMessage(), errMsg, false, errMsg, errMsg, pageType);
        com.evretro.mobile.network.NetworkResponse response = responseFromClientException(exception);


        EvretroLog.LogError(TAG + ": Error Message: " + error.getMessage());

        if (errResponse != null && errResponse.data != null) {
            EvretroLog.LogError(TAG + ": StatusCode: " + errResponse.statusCode + " networkTime: " + errResponse.networkTimeMs);
            if (errResponse.statusCode == ERROR_JWT_EXPIRED_401 || errResponse.statusCode == ERROR_JWT_EXPIRED_403) {
                NetworkUtil.doLogoutAndStartLoginScreen();
            } else {
                EvretroLog.LogError(TAG + ": " + new String(errResponse.data));
                try {
                    // If parsing fails, the response is reset to the generic server_error
                    // response.
                    response = com.evretro.mobile.network.NetworkResponse.fromResponse(errResponse, request, request.getDataClass());

                } catch (Exception e) {
                    errMsg = getContext().getString(R.string.server_error);
                    exception = new Exception(errMsg);
                    response = responseFromClientException(exception);
                }
            }
        }
        sendResponse(completionListener, response);

    }

    /**
     * Stores only successful responses, and only when Cache-Control yields a positive expiry. The
     * ETag may be null if the server sent none.
     */
    private void cacheResponse(NetworkRequest request, NetworkResponse responseEntity, com.evretro.mobile.network.NetworkResponse responseObject) {

        // only cache success responses
        if (responseObject.isSuccessResponse()) {

            String etag = responseEntity.headers.get("ETag");
            long date = getCacheExpirationDate(responseEntity);

            if (date > 0)
                mResponseCache.cacheResponse(responseObject, request, date, etag);
        }
    }

    /**
     * Turns max-age into an absolute time in milliseconds; for example, max-age=60 gives the
     * current time plus 60000. A zero or negative max-age returns -1, which callers treat as not
     * cacheable.
     */
    private long getCacheExpirationDate(NetworkResponse responseEntity) {

        String header = responseEntity.headers.get("Cache-Control");
        HttpCacheControl httpCacheControl = HttpCacheControl.parseCacheControl(header);
        int expires = httpCacheControl.getMaxAge();

        // The 1000L literal makes the multiplication use long arithmetic, so a large max-age
        // cannot overflow an int.
        if (expires > 0)
            return System.currentTimeMillis() + (expires * 1000L);

        return -1;
    }

    /**
     * Marks the response as "error" and sets a one-item message list only when the exception has a
     * localized message. Otherwise no messages are set.
     */
    private com.evretro.mobile.network.NetworkResponse responseFromClientException(Exception exception) {
        com.evretro.mobile.network.NetworkResponse response = new com.evretro.mobile.network.NetworkResponse();
        response.setServiceStatus("error");

        if (exception.getLocalizedMessage() != null) {

            ArrayList<String> list = new ArrayList<String>(Lists.of(exception.getLocalizedMessage()));
            response.setServiceMessages(list);
        }
        return response;
    }

    /**
     * Same "error" status as a client error, with the localized no_connection_error string as the
     * single message.
     */
    private com.evretro.mobile.network.NetworkResponse responseFromNotConnection() {
        com.evretro.mobile.network.NetworkResponse response = new com.evretro.mobile.network.NetworkResponse();

        response.setServiceStatus("error");
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.no_connection_error));
        response.setServiceMessages(list);

        return response;
    }
}
