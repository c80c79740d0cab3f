/*
 * Decides whether a GET request is answered from a local cache, and stores and loads those cached
 * responses. Each request is identified by its cache key: the response is written as JSON to a
 * file of that name in the app cache directory, and its expiration time and ETag sit in one
 * private SharedPreferences file under the same key. Loaded responses are also kept in a static
 * map of soft references, shared by every instance, which getCachedResponse checks before reading
 * the file. A response can only be read back from disk after cacheResponse has written its file.
 */
package com.evretro.mobile.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Determines the policy for caching with the GET requests.  This manager is aware of the
 * connectivity of the device and maintains some state in order to determine whether the cache
 * still has valid data in it.  It does this by storing an expiration time for each cached
 * request and comparing it with the current time.
 */
public class NetworkRequestCacheManager {

  /**
   * Static, so entries outlive any one manager; the values are SoftReferences that the garbage
   * collector may clear, and a cleared entry makes the next lookup read the file.
   */
  private static final ConcurrentMap<String, SoftReference<NetworkResponse>>
      sInMemoryCache = new ConcurrentHashMap<>();
  private Context mContext;

  public NetworkRequestCacheManager(Context context) {
    mContext = context;
  }

  public boolean shouldUseCache(NetworkRequest request) {
    boolean useCache = true;
    // Offline, the cache is always used even when it has expired; online, it is used only while
    // the stored expiration is still in the future.
    if (haveConnectivity() && isCacheExpired(request)) {
      // Only refresh cache if there's a connection and the cache is expired
      useCache = false;
    }
    return useCache;
  }

  boolean isCacheExpired(NetworkRequest request) {
    // A request that was never cached defaults to the current time, which counts as expired
    // because the comparison is inclusive; e.g. stored 1000 and now 1000 is expired.
    long expires = getExpirationForRequest(request);
    return expires <= System.currentTimeMillis();
  }

  public String getETag(NetworkRequest request) {
    return getETagForRequest(request);
  }

  private boolean haveConnectivity() {
    ConnectivityManager connMgr =
        (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing connectivity service counts as no connection, which makes shouldUseCache choose
    // the cache.
    if (connMgr == null) {
      return false;
    }
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnectedOrConnecting());
  }

  public boolean haveCache(NetworkRequest request) {
    boolean result = false;
    if (request.getCacheKey() != null) {
      File cacheDir = mContext.getCacheDir();
      // Only the presence of the file is checked, so a cached file whose expiration has passed
      // still counts.
      result = new File(cacheDir, request.getCacheKey()).exists();
    }
    return result;
  }

  /**
   * Cache the response together with its expiration time and eTag, which are used to determine
   * if the cache data is still valid.
   */
  public void cacheResponse(
      NetworkResponse response, NetworkRequest request, long expirationDate, String etag) {
    // Requests without a cache key are not cached at all.
    if (request.getCacheKey() != null) {
      setExpirationForRequest(request, expirationDate);
      setETagForRequest(request, etag);
      File cacheDir = mContext.getCacheDir();
      File cacheFile = new File(cacheDir, request.getCacheKey());
      ObjectMapper mapper = new ObjectMapper();
      try {
        // createNewFile does nothing when the file already exists; writeValue then overwrites the
        // earlier body for this key.
        cacheFile.createNewFile();
        mapper.writeValue(cacheFile, response);
      } catch (IOException e) {
        e.printStackTrace();
      }
      sInMemoryCache.remove(request.getCacheKey());
    }
  }

  public NetworkResponse getCachedResponse(NetworkRequest request) {
    String cacheKey = request.getCacheKey();
    // A live in-memory copy is returned without touching the disk; only a miss or a cleared
    // reference leads to reading the file.
    NetworkResponse cachedResponse = cacheKey != null ? getInMemoryCache(cacheKey) : null;
    if (cacheKey != null && cachedResponse == null) {
      File cacheDir = mContext.getCacheDir();
      File cacheFile = new File(cacheDir, cacheKey);
      ObjectMapper mapper = new ObjectMapper();
      try {
        // The file is read as a tree and its fields copied one by one so that the "data" node can
        // be mapped to request.getDataClass().
        JsonNode data = mapper.readValue(cacheFile, JsonNode.class);
        cachedResponse = new NetworkResponse();
        if (data.has("data")) {
          cachedResponse.setData(mapper.readValue(data.get("data").traverse(), request.getDataClass()));
        }
        if (data.has(NetworkResponse.SERVICE_STATUS_JSON_KEY)) {
          cachedResponse.setServiceStatus(data.get(NetworkResponse.SERVICE_STATUS_JSON_KEY).asText());
        }
        if (data.has(NetworkResponse.SERVICE_STATUS_CODE_JSON_KEY)) {
          cachedResponse.setStatusCode(data.get(NetworkResponse.SERVICE_STATUS_CODE_JSON_KEY).asText());
        }
        if (data.has("httpStatusCode")) {
          cachedResponse.setHttpStatusCode(data.get("httpStatusCode").asInt());
        }
        if (data.has(NetworkResponse.SERVICE_MESSAGES_JSON_KEY)) {
          Iterator<JsonNode> messages = data.get(NetworkResponse.SERVICE_MESSAGES_JSON_KEY).elements();
          ArrayList<String> messageList = new ArrayList<>();
          while (messages.hasNext()) {
            messageList.add(messages.next().asText());
          }
          cachedResponse.setServiceMessages(messageList);
        }
      } catch (IOException e) {
        e.printStackTrace();
        // A file that cannot be read or parsed is deleted; if the failure came before the response
        // object was created, the method returns null.
        cacheFile.delete();
      } catch (Exception e) {
       e.printStackTrace();
      }
      // A null result is stored as an empty reference, which still reads as a miss on the next
      // call and so leads to another read of the file.
      insertInMemoryCache(cacheKey, cachedResponse);
    }
    return cachedResponse;
  }

  private void insertInMemoryCache(String cacheKey, NetworkResponse response) {
    SoftReference<NetworkResponse> ref = new SoftReference<>(response);
    sInMemoryCache.put(cacheKey, ref);
  }

  private NetworkResponse getInMemoryCache(String cacheKey) {
    SoftReference<NetworkResponse> ref = sInMemoryCache.get(cacheKey);
    return ref != null ? ref.get() : null;
  }

  private long getExpirationForRequest(NetworkRequest request) {
    // Defaulting to the current time makes an unknown key read as expired in isCacheExpired.
    return mContext
        .getSharedPreferences(NetworkRequestCacheManager.class.getCanonicalName(), Context.MODE_PRIVATE)
        .getLong(request.getCacheKey(), System.currentTimeMillis());
  }

  public void setExpirationForRequest(NetworkRequest request, long expirationTime) {
    SharedPreferences.Editor editor =
        mContext
            .getSharedPreferences(NetworkRequestCacheManager.class.getCanonicalName(), Context.MODE_PRIVATE)
            .edit();
    editor.putLong(request.getCacheKey(), expirationTime);
    editor.apply();
  }

  private String getETagForRequest(NetworkRequest request) {
    String eTag = null;
    // No ETag is returned for a key whose file is missing, even when one is still stored in the
    // preferences.
    if (haveCache(request)) {
      eTag =
          mContext
              .getSharedPreferences(
                  NetworkRequestCacheManager.class.getCanonicalName(), Context.MODE_PRIVATE)
              .getString(request.getCacheKey() + "_eTag", null);
    }
    return eTag;
  }

  private void setETagForRequest(NetworkRequest request, String eTag) {
    SharedPreferences.Editor editor =
        mContext
            .getSharedPreferences(NetworkRequestCacheManager.class.getCanonicalName(), Context.MODE_PRIVATE)
            .edit();
    // The suffix keeps ETags apart from the expirations held in the same preferences file.
    editor.putString(request.getCacheKey() + "_eTag", eTag);
    editor.apply();
  }
}
