/*
 * Keeps recommendation dictionaries in a process-wide in-memory map, keyed by location id,
 * location country and locale language. One lazily created instance is shared through getInstance,
 * and the concurrent map lets threads read and write it without outside locking. Storing and
 * reading only happen for locations with mobile order enabled, while removal ignores that flag.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.model.responses.RecommendationsDictionary;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RecommendationsDictionaryInMemoryRepository implements RecommendationsDictionaryRepository {

    private final ConcurrentMap<String, RecommendationsDictionary> mDictionaryCache;

    /**
     * Volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile RecommendationsDictionaryInMemoryRepository sInstance;

    private RecommendationsDictionaryInMemoryRepository() {
        mDictionaryCache = new ConcurrentHashMap<>();
    }

    public static RecommendationsDictionaryInMemoryRepository getInstance() {
        if (sInstance == null) {
            synchronized (RecommendationsDictionaryInMemoryRepository.class) {
                if (sInstance == null) {
                    sInstance = new RecommendationsDictionaryInMemoryRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public RecommendationsDictionary getCachedDictionary(EvretroLocation location, Locale locale) {
        String key = getDictionaryCacheKey(location, locale);
        // A null key means location, its id or locale was missing, so checking it first keeps
        // getHasMobileOrder from being called on a null location.
        if (key != null
                && mDictionaryCache.containsKey(key)
                && location.getHasMobileOrder()) {
            return mDictionaryCache.get(key);
        }
        return null;
    }

    @Override
    public void cacheDictionary(EvretroLocation location, Locale locale, RecommendationsDictionary dictionary) {
        String key = getDictionaryCacheKey(location, locale);
        // Dictionaries for locations without mobile order are silently dropped.
        if (key != null && location.getHasMobileOrder()) {
            mDictionaryCache.put(key, dictionary);
        }
    }

    @Override
    public void removeDictionary(EvretroLocation location, Locale locale) {
        String cacheKey = getDictionaryCacheKey(location, locale);
        if (cacheKey != null) {
            mDictionaryCache.remove(cacheKey);
        }
    }

    private String getDictionaryCacheKey(EvretroLocation location, Locale locale) {
        if (location == null || location.getId() == null || locale == null) {
            return null;
        } else {
            // For example id 42, country "US" and locale en-US give "42_US_en"; a null country
            // becomes "null".
            return String.format("%s_%s_%s",
                    location.getId(), location.getCountry(), locale.getLanguage());
        }
    }
}
