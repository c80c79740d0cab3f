/*
 * Builds Retrofit clients, each with a Gson converter in lenient mode and an RxJava2 call adapter,
 * over a new OkHttp client per call. Flags choose the headers, caching and token handling. The
 * entry points differ only in the flags they pass to the six-argument getRetrofitForUrl, or they
 * pass a fixed bearer token to getRetrofitForAccessAndIdentityToken. Shared state is the lazily
 * created disk cache, the lazily created NetworkSecurityManager, and the POW JWT cookie in
 * SecuritySecurePreferences, which parseJwt writes from responses and the request interceptor
 * reads back. Subclasses call these builders, create their API interfaces and add the base query
 * map.
 */
package com.evretro.mobile.network.retrofit.managers;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.security.PowManager;
import com.evretro.mobile.config.util.BuildConfigWrapper;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.crash.EvretroNetworkReportManager;
import com.evretro.mobile.core.util.JWTUtils;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.network.security.NetworkSecurityManager;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.network.util.NetworkUtil;
import com.evretro.mobile.persistence.repository.SecuritySecurePreferences;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApiManager {
    /**
     * Single OkHttp disk cache shared by every caching client. It is created on first use in
     * getRetrofitForUrl and then reused, so all clients write to one directory capped at
     * 10,485,760 bytes.
     */
    static Cache sCacheHolder;
    // 10 MB
    private static final int CACHE_HOLDER_MAX_SIZE = 10 * 1024 * 1024;
    private static final String CACHE_HOLDER_FOLDER_NAME = "httpCache";
    protected static final String TRUE_VALUE_STRING = "true";
    protected static final String FALSE_VALUE_STRING = "false";

    public static final int LOYALTY_ERROR_CODE = 400;

    protected BaseApiManager() {
    }

    /**
     * Creates the NetworkSecurityManager on the first call and returns that same instance to every
     * later caller. Subclasses read the session token and device id from it when they fill request
     * bodies.
     */
    static NetworkSecurityManager getNetworkSecurityManager() {
        if (sNetworkSecurityManager == null) {
            sNetworkSecurityManager = new NetworkSecurityManager();
        }

        return sNetworkSecurityManager;
    }

    /**
     * Provide the retrofit implementation for the given URL base.
     * The object returned can be used to provide the interface implementation for retrofit and fire off request calls
     *
     * @param baseUrl the base URL to fetch from
     * @return the retrofit implementation of a repository object
     */
    static Retrofit getRetrofitForUrlWithoutNwCaching(String baseUrl) {
        // HttpUrl.parse returns null for a malformed string, and the Retrofit builder then rejects
        // that null base URL.
        return getRetrofitForUrlWithoutNwCaching(HttpUrl.parse(baseUrl));
    }

    /**
     * Provide the retrofit implementation for the given URL base through the callback, once a valid POW JWT
     * cookie is available.
     *
     * @param baseUrl  the base URL to fetch from
     * @param callback receives the retrofit implementation of a repository object
     */
    static void getRetrofitForUrlWithoutNwCaching(String baseUrl, CoreBaseResponseListener<Retrofit> callback) {
        // Unlike the one-argument overload, this path attaches the stored POW cookie. It delivers
        // the client through the callback, possibly only after a POW round trip.
        getRetrofitForUrlWithValidJWT(HttpUrl.parse(baseUrl), false, callback);
    }

    /**
     * Provide the retrofit implementation for the given URL base.
     * The object returned can be used to provide the interface implementation for retrofit and fire off request calls
     *
     * @param baseUrl the base URL to fetch from
     * @return the retrofit implementation of a repository object
     */
    static Retrofit getRetrofitForUrlWithoutNwCaching(HttpUrl baseUrl) {
        return getRetrofitForUrl(baseUrl, false);
    }

    /**
     * Provide the retrofit implementation for the given URL base.
     * The object returned can be used to provide the interface implementation for retrofit and fire off request calls
     *
     * @param baseUrl the base URL to fetch from
     * @return the retrofit implementation of a repository object
     */
    static Retrofit getRetrofitForUrlWithNwCaching(String baseUrl) {
        return getRetrofitForUrlWithNwCaching(HttpUrl.parse(baseUrl));
    }

    /**
     * Provide the retrofit implementation for the given URL base.
     * The object returned can be used to provide the interface implementation for retrofit and fire off request calls
     * Network caching is enabled, but no Authorization header is added
     *
     * @param baseUrl the base URL to fetch from
     * @return the retrofit implementation of a repository object
     */
    static Retrofit getRetrofitForUrlWithNwCachingJWTNotRequired(String baseUrl) {
        // Flags are cache on, no JWT extraction, no cookie, not a POW request and jwtRequired
        // false, so these clients never add an Authorization header.
        return getRetrofitForUrl(HttpUrl.parse(baseUrl), true, false, false, false, false);
    }

    /**
     * Provide the retrofit implementation for the given URL base.
     * The object returned can be used to provide the interface implementation for retrofit and fire off request calls
     * Also is network caching enabled
     *
     * @param baseUrl the base URL to fetch from
     * @return the retrofit implementation of a repository object
     */
    static Retrofit getRetrofitForUrlWithNwCaching(HttpUrl baseUrl) {
        return getRetrofitForUrl(baseUrl, true);
    }

    /**
     * Provide the retrofit implementation for a POW request, optionally extracting the JWT from the response
     *
     * @param baseUrl    the base URL to fetch from
     * @param extractJwt extracting of JWT flag
     * @return the retrofit implementation of a repository object
     */
    static Retrofit getRetrofitForUrlPow(String baseUrl, boolean extractJwt) {
        // Flags are no cache and no cookie, with isPowRequest true, so no Authorization header is
        // sent even though jwtRequired is true. With extractJwt true, the network interceptor
        // stores the set-cookie value through parseJwt.
        return getRetrofitForUrl(HttpUrl.parse(baseUrl), false, extractJwt, false, true, true);
    }

    /**
     * Provide the retrofit implementation for the given URL base through the callback.
     * If the stored POW JWT cookie is missing or expired, the POW initialization is run first.
     * The POW JWT cookie is sent with the requests of the returned implementation
     *
     * @param baseUrl  the base URL to fetch from
     * @param useCache to check cache
     * @param callback receives the retrofit implementation of a repository object
     */
    private static void getRetrofitForUrlWithValidJWT(HttpUrl baseUrl, boolean useCache, CoreBaseResponseListener<Retrofit> callback) {
        // The cookie counts as valid only if it is stored and JWTUtils does not report it expired.
        // That expiry check takes no argument, so it does not look at the string read here.
        boolean isPowJWTCookieValid = true;
        String jwt = new SecuritySecurePreferences().getPowJWTCookie();
        if (Strings.isNullOrEmpty(jwt) || JWTUtils.INSTANCE.isExpired()) {
            isPowJWTCookieValid = false;
        }

        if (isPowJWTCookieValid) {
            // With a valid cookie the client is built at once with useJwt true. Its requests carry
            // the cookie, plus a bearer header while the access JWT is live.
            callback.onCompletionSuccess(getRetrofitForUrl(baseUrl, useCache, false, true, false, true));
            return;
        }


        // Otherwise POW initialization runs first and the client is built in its success callback.
        // The cookie that getRetrofitForUrl reads is therefore the one stored at that point.
        PowManager.Companion.initialization(new CoreBaseResponseListener<Boolean>() {
            @Override
            public void onCompletionSuccess(Boolean response) {
                callback.onCompletionSuccess(getRetrofitForUrl(baseUrl, useCache, false, true, false, true));
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                callback.onCompletionFailure(failureMessage);
            }
        });
    }

    private static Retrofit getRetrofitForUrl(HttpUrl baseUrl, final boolean useCache, final boolean extractJwt, final boolean useJwt, final boolean isPowRequest, final boolean jwtRequired) {

        // Records the calling thread's stack when the client is built, not when its requests run.
        saveStackTrace();

        Retrofit retrofit;
        // Lenient mode lets Gson accept slightly malformed JSON that strict parsing would reject.
        Gson object = new GsonBuilder().setLenient().create();
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(object))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        if (useCache) {
            if (sCacheHolder == null) {
                File file = new File(EvretroApplication.getInstance().getCacheDir(), CACHE_HOLDER_FOLDER_NAME);
                sCacheHolder = new Cache(file, CACHE_HOLDER_MAX_SIZE);
            }
            okHttpBuilder.cache(sCacheHolder);
        }

        // Both tokens are read once here and captured by the interceptor, so a Retrofit instance
        // that is kept around keeps sending these values. Only the access-token expiry check below
        // runs on each request.
        String accessJWT = JWTUtils.INSTANCE.getAccessToken();
        String jwt = new SecuritySecurePreferences().getPowJWTCookie();

        okHttpBuilder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder mutatedRequest = original.newBuilder();
            mutatedRequest.addHeader("Accept", "application/json");
            mutatedRequest.addHeader("Content-Type", "application/json");

            // A bearer header needs all three conditions: not a POW request, an unexpired access
            // JWT and jwtRequired.
            if (!isPowRequest && !JWTUtils.INSTANCE.isAccessJWTExpired() && jwtRequired) {
                mutatedRequest.addHeader("Authorization", "Bearer " + accessJWT);
            }

            if (useJwt && !Strings.isNullOrEmpty(jwt)) {
                mutatedRequest.addHeader("Cookie", jwt);
            }

            return chain.proceed(mutatedRequest.build());
        });

        // The network interceptor is installed only for these flag sets. Plain non-caching clients
        // therefore never trigger the 401/403 logout below.
        if (useCache || extractJwt || useJwt) {
            Interceptor cacheInterceptor = chain -> {
                Request request = chain.request();
                Response response = chain.proceed(request);


                // On 401 or 403 the user is logged out, and JWT extraction and cache rewriting are
                // skipped. The response is still returned to the caller.
                if (response.code() == 403 || response.code() == 401) {
                    NetworkUtil.doLogoutAndStartLoginScreen();
                } else {

                    /**
                     * Parsing the JWT from the successful URL response
                     */
                    if (extractJwt) {
                        parseJwt(response);
                    }

                    if (useCache) {
                        if (NetworkUtil.isConnected()) {
                            // Replaces the server's Cache-Control, so the shared disk cache treats
                            // the stored entry as fresh for CACHE_MAX_AGE, which is 60 seconds.
                            response = response.newBuilder().header("Cache-Control", "public, max-age=" + CACHE_MAX_AGE).build();
                        } else {
                            // When not connected at this point, the stored response is marked
                            // usable while up to 2,419,200 seconds (28 days) stale.
                            response = response.newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_MAX_STALE)
                                    .build();
                        }
                    }
                }

                return response;
            };
            okHttpBuilder.addNetworkInterceptor(cacheInterceptor);
        }

        // Timeouts are in seconds: connect 10, write 20, read 30. The error interceptor is added
        // after the header interceptor, so as an application interceptor it sees the request with
        // its headers and the final response.
        OkHttpClient client = okHttpBuilder
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(errorInterceptor())
                .build();

        builder.client(client);
        retrofit = builder.build();
        return retrofit;
    }

    /**
     * Hands the current thread's stack frames to the report manager, replacing the ones it held
     * before.
     */
    private static void saveStackTrace() {
        EvretroNetworkReportManager.INSTANCE.changeCurrentStackTrace(Arrays.asList(Thread.currentThread().getStackTrace()));

    }

    /**
     * Provide the retrofit implementation for the given URL base.
     * The object returned can be used to provide the interface implementation for retrofit and fire off request calls
     * The given token is sent as a Bearer Authorization header with every request
     *
     * @param baseUrl       the base URL to fetch from
     * @param jwtIdentityId the token sent in the Authorization header
     * @return the retrofit implementation of a repository object
     */
    private static Retrofit getRetrofitForAccessAndIdentityToken(HttpUrl baseUrl, String jwtIdentityId) {

        saveStackTrace();

        Retrofit retrofit;
        Gson object = new GsonBuilder().setLenient().create();
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(object))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();


        // This client has no cache, cookie, logout handling or expiry check. Every request always
        // carries the given token as "Bearer " followed by its text.
        okHttpBuilder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder mutatedRequest = original.newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "Bearer " + jwtIdentityId);
            return chain.proceed(mutatedRequest.build());
        });


        OkHttpClient client = okHttpBuilder
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(errorInterceptor())
                .build();

        builder.client(client);
        retrofit = builder.build();
        return retrofit;
    }

    /**
     * Default flags are no extraction, no cookie, not POW and jwtRequired true, so a bearer header
     * is added whenever the access JWT is not expired.
     */
    private static Retrofit getRetrofitForUrl(HttpUrl baseUrl, final boolean useCache) {
        return getRetrofitForUrl(baseUrl, useCache, false, false, false, true);
    }

    static Retrofit getAccessTokenURL(String baseUrl, boolean extractJwt) {
        String accessToken = JWTUtils.INSTANCE.getIdentityToken();

        return getRetrofitForAccessAndIdentityToken(HttpUrl.parse(baseUrl), accessToken);
    }

    static Retrofit getIdentityTokenURL(String baseUrl, boolean extractJwt) {
        String IdentityToken = JWTUtils.INSTANCE.getIdentityToken();

        return getRetrofitForAccessAndIdentityToken(HttpUrl.parse(baseUrl), IdentityToken);
    }

    /**
     * Returns a new HashMap on every call, so callers can add keys such as siteNum without
     * affecting other requests. The version value comes from the app's version code.
     */
    static Map<String, String> getBaseQueryMap() {
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put(Endpoints.QUERY_LANG, LocaleUtil.getDefaultLanguageCode());
        queryMap.put(Endpoints.QUERY_COUNTRY, LocaleUtil.getDefaultCountryCode());
        queryMap.put(Endpoints.QUERY_SOURCE_CODE, Endpoints.QUERY_VALUE_SOURCE_CODE);
        queryMap.put(Endpoints.QUERY_VERSION, BuildConfigWrapper.getAppVersionCode());

        return queryMap;
    }

    static Map<String, String> getBaseQueryMapWithInternalFlags() {
        Map<String, String> queryMap = getBaseQueryMap();

        // The null check avoids unboxing a null Boolean. When the flag is set, the query gains
        // hasIntBetaMO=true.
        if (BuildConfig.INTERNAL_RELEASE_FLAG != null && BuildConfig.INTERNAL_RELEASE_FLAG) {
            queryMap.put(Endpoints.QUERY_HAS_INT_BETA_MO, Boolean.valueOf(true).toString());
        }

        return queryMap;
    }


    /**
     * Stores the POW JWT cookie from the set-cookie header of the response and decodes its token
     */
    private static void parseJwt(Response response) {
        // Reads the set-cookie header of a response that was neither 401 nor 403. An absent or
        // empty header leaves the stored cookie unchanged.
        String jwt = response.header("set-cookie");
        if (!Strings.isNullOrEmpty(jwt)) {
            // The whole header value, attributes included, is saved before decoding, so it stays
            // stored even if decoding fails.
            new SecuritySecurePreferences().savePowJWTCookie(jwt);
            String[] splits = jwt.split(";");
            for (String split : splits) {
                // Example: "X-ProofOfWork-JWT=abc; Path=/" splits into "X-ProofOfWork-JWT=abc" and
                // " Path=/", and the first part gives token "abc". Later parts keep their leading
                // space, so the name matches only when it begins a part exactly.
                if (split.startsWith("X-ProofOfWork-JWT")) {
                    int delim = split.indexOf("=");
                    if (delim > 0) {
                        String token = split.substring(delim + 1);
                        try {
                            // Any exception from decoding is printed and ignored, and the response
                            // continues unchanged.
                            JWTUtils.decoded(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stops at the first part that starts with the name, even when that part has
                    // no "=".
                    break;
                }
            }
        }
    }

    private static final int CONNECT_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 20;
    private static final int READ_TIMEOUT = 30;
    /**
     * 2,048 bytes, the most of each response body that is copied for reporting.
     */
    private static final long BODY_BYTE_COUNT = 2 * 1024L;

    private static Interceptor errorInterceptor() {
        // Passes every response through unchanged after reporting its URL, status code and the
        // start of its body.
        return chain -> {
            //Return Response For Checking
            Request request = chain.request();
            Response response = chain.proceed(request);

            logRequestsOnFirebase(request, response);


            return response;
        };
    }

    private static void logRequestsOnFirebase(Request request, Response response) {
        try {
            // peekBody copies up to BODY_BYTE_COUNT bytes without consuming the body, so the
            // caller can still read the full response. Any exception is logged instead of failing
            // the request.
            EvretroNetworkReportManager.INSTANCE.processResponse(request.url().uri(), response.code(), response.peekBody(BODY_BYTE_COUNT).string());
        } catch (Exception e) {
            EvretroLog.Log(e.getMessage());
        }
    }

    /**
     * Seconds a response stored while connected stays fresh in the disk cache.
     */
    static final int CACHE_MAX_AGE = 60; // 1 minute
    /**
     * 2,419,200 seconds, the staleness allowed for responses stored while offline.
     */
    static final int CACHE_MAX_STALE = 60 * 60 * 24 * 28; // 4-weeks maximum

    private static NetworkSecurityManager sNetworkSecurityManager;
}
