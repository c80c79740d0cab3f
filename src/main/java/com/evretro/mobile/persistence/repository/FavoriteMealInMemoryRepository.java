/*
 * Keeps the user's favourite meals in memory for the life of the process, together with whether
 * they were loaded from the service. The list is shared by every instance; favourite names are
 * unique, so a meal saved under a name already there replaces the old one.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.presentation.model.FavoriteMeal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteMealInMemoryRepository {
    private static final List<FavoriteMeal> sFavoriteMeals = new ArrayList<>();
    private static boolean sSyncedToService;

    public List<FavoriteMeal> readAll() {
        synchronized (sFavoriteMeals) {
            return new ArrayList<>(sFavoriteMeals);
        }
    }

    public void replaceAll(List<FavoriteMeal> meals) {
        synchronized (sFavoriteMeals) {
            sFavoriteMeals.clear();
            if (meals != null) {
                sFavoriteMeals.addAll(meals);
            }
        }
    }

    public void save(FavoriteMeal meal) {
        synchronized (sFavoriteMeals) {
            removeByName(meal.getName());
            sFavoriteMeals.add(meal);
        }
    }

    public void delete(FavoriteMeal meal) {
        synchronized (sFavoriteMeals) {
            if (!sFavoriteMeals.remove(meal)) {
                removeByName(meal.getName());
            }
        }
    }

    public boolean containsName(String name) {
        synchronized (sFavoriteMeals) {
            for (FavoriteMeal meal : sFavoriteMeals) {
                if (meal.getName() != null && meal.getName().equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    private void removeByName(String name) {
        Iterator<FavoriteMeal> iterator = sFavoriteMeals.iterator();
        while (iterator.hasNext()) {
            String existing = iterator.next().getName();
            if (existing != null && existing.equalsIgnoreCase(name)) {
                iterator.remove();
            }
        }
    }

    public void clear() {
        synchronized (sFavoriteMeals) {
            sFavoriteMeals.clear();
            sSyncedToService = false;
        }
    }

    public boolean isSyncedToService() {
        return sSyncedToService;
    }

    public void setSyncedToService(boolean synced) {
        sSyncedToService = synced;
    }
}
