/*
 * Where recommendations dictionaries are cached, per location and locale.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.model.responses.RecommendationsDictionary;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.Locale;

/**
 * RecommendationsDictionaryPersistenceHandler calls getCachedDictionary, cacheDictionary and
 * removeDictionary for its load, save and remove, passing location and locale through unchanged.
 */
public interface RecommendationsDictionaryRepository {
    RecommendationsDictionary getCachedDictionary(EvretroLocation location, Locale locale);

    void cacheDictionary(EvretroLocation location, Locale locale, RecommendationsDictionary dictionary);

    void removeDictionary(EvretroLocation location, Locale locale);
}
