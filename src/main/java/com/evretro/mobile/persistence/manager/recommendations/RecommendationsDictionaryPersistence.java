/*
 * Keeps the recommendations dictionary of a location and locale.
 */
package com.evretro.mobile.persistence.manager.recommendations;

import com.evretro.mobile.model.responses.RecommendationsDictionary;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.Locale;

/**
 * RecommendationsDictionaryPersistenceHandler implements it by passing each call, with the same
 * location and locale, to a RecommendationsDictionaryRepository; the pair of location and locale
 * picks which dictionary is loaded, saved or removed.
 */
public interface RecommendationsDictionaryPersistence {
    RecommendationsDictionary loadRecommendationsDictionary(EvretroLocation location, Locale locale);

    void saveRecommendationsDictionary(EvretroLocation location, Locale locale, RecommendationsDictionary dictionary);

    void removeRecommendationsDictionary(EvretroLocation location, Locale locale);
}
