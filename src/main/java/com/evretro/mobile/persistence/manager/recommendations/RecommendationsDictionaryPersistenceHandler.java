/*
 * Passes dictionary reads, writes and removals to its repository.
 */
package com.evretro.mobile.persistence.manager.recommendations;

import com.evretro.mobile.model.responses.RecommendationsDictionary;
import com.evretro.mobile.persistence.repository.RecommendationsDictionaryRepository;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.Locale;

/**
 * Adds no logic of its own: each method makes one repository call with its arguments unchanged and
 * returns that result as is, so null results and thrown exceptions come from the repository.
 */
public class RecommendationsDictionaryPersistenceHandler implements RecommendationsDictionaryPersistence {
    /**
     * Set once in the constructor and never replaced; a null repository is not checked here and
     * fails only on the first call.
     */
    private final RecommendationsDictionaryRepository mRepo;

    public RecommendationsDictionaryPersistenceHandler(RecommendationsDictionaryRepository repository) {
        mRepo = repository;
    }

    @Override
    public RecommendationsDictionary loadRecommendationsDictionary(EvretroLocation location, Locale locale) {
        return mRepo.getCachedDictionary(location, locale);
    }

    @Override
    public void saveRecommendationsDictionary(EvretroLocation location, Locale locale, RecommendationsDictionary dictionary) {
        mRepo.cacheDictionary(location, locale, dictionary);
    }

    @Override
    public void removeRecommendationsDictionary(EvretroLocation location, Locale locale) {
        mRepo.removeDictionary(location, locale);
    }
}
