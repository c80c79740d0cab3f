/*
 * Passes favourite meal reads and writes to its repository. A name is available when no stored
 * favourite has it.
 */
package com.evretro.mobile.persistence.manager.favorite;

import com.evretro.mobile.persistence.repository.FavoriteMealInMemoryRepository;
import com.evretro.mobile.presentation.model.FavoriteMeal;

import java.util.List;

/**
 * Every call goes to the one repository. Only the single-meal save and delete add a guard of their
 * own.
 */
public class FavoriteMealPersistenceHandler implements FavoriteMealPersistence {
    private final FavoriteMealInMemoryRepository mRepo;

    public FavoriteMealPersistenceHandler(FavoriteMealInMemoryRepository repository) {
        mRepo = repository;
    }

    @Override
    public List<FavoriteMeal> fetchAllFavoriteMeals() {
        return mRepo.readAll();
    }

    @Override
    public void saveFavoriteMeals(List<FavoriteMeal> favoriteMeals) {
        // The whole stored set is replaced by the given list instead of being merged with it.
        mRepo.replaceAll(favoriteMeals);
    }

    @Override
    public void saveFavoriteMeal(FavoriteMeal meal) {
        // A null meal is ignored without an error, and the same holds in deleteFavoriteMeal.
        if (meal != null) {
            mRepo.save(meal);
        }
    }

    @Override
    public void deleteFavoriteMeal(FavoriteMeal meal) {
        if (meal != null) {
            mRepo.delete(meal);
        }
    }

    @Override
    public boolean isFavoriteNameAvailable(String name) {
        // Availability is the negation of containsName, so name matching, including any case
        // rules, is decided by the repository.
        return !mRepo.containsName(name);
    }

    @Override
    public boolean hasSyncedToService() {
        // The synced flag is kept by the repository alongside the meals, and clear hands its reset
        // to the repository too.
        return mRepo.isSyncedToService();
    }

    @Override
    public void setSyncedToService(boolean synced) {
        mRepo.setSyncedToService(synced);
    }

    @Override
    public void clear() {
        mRepo.clear();
    }
}
