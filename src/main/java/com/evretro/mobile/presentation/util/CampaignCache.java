package com.evretro.mobile.presentation.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Holds the campaign images already loaded, by image url, so the campaign pager can show them
 * without loading them again. Sized by bytes in an eighth of the memory the app may use.
 */
public class CampaignCache {

    private static CampaignCache sInstance;

    private final LruCache<String, Bitmap> mCache;

    private CampaignCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized CampaignCache getInstance() {
        if (sInstance == null) {
            sInstance = new CampaignCache();
        }
        return sInstance;
    }

    public void add(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mCache.put(url, bitmap);
        }
    }

    /**
     * The image stored for this url, or null.
     */
    public Bitmap get(String url) {
        return url == null ? null : mCache.get(url);
    }
}
