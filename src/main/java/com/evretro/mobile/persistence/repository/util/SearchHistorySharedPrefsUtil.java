/*
 * The location searches the user made, newest first, without repeats (ignoring case) and at most
 * MAX_ITEMS of them. The list is read from the preferences when the object is made, changed in
 * memory at once and written back on an I/O thread; dispose() cancels writes still pending.
 */
package com.evretro.mobile.persistence.repository.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evretro.mobile.EvretroApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SearchHistorySharedPrefsUtil implements Disposable {
    private static final String PREF_SEARCH_HISTORY = "pref_search_history";
    private static final String KEY_HISTORY = "search_history";
    /**
     * The cap enforced by addSearchItem; replaceSearchItem grows the list only by falling back to
     * addSearchItem.
     */
    static final int MAX_ITEMS = 10;

    /**
     * Changed only under this object's lock in the public methods; the private helpers rely on
     * being called while it is held.
     */
    private final List<String> mHistory = new ArrayList<>();
    private final CompositeDisposable mPendingWrites = new CompositeDisposable();

    public SearchHistorySharedPrefsUtil() {
        // Read once, on the constructing thread; no stored value, or JSON that parses to null,
        // leaves the history empty.
        String json = preferences().getString(KEY_HISTORY, null);
        if (json != null) {
            String[] stored = new Gson().fromJson(json, String[].class);
            if (stored != null) {
                mHistory.addAll(Arrays.asList(stored));
            }
        }
    }

    private static SharedPreferences preferences() {
        return EvretroApplication.getInstance().getSharedPreferences(PREF_SEARCH_HISTORY, Context.MODE_PRIVATE);
    }

    public synchronized String[] getHistoryArray() {
        return mHistory.toArray(new String[0]);
    }

    public synchronized void addSearchItem(String search) {
        // Only the check trims: a blank search is ignored, but a kept one is stored with its
        // spaces.
        if (search == null || search.trim().isEmpty()) {
            return;
        }
        // Dropping case-insensitive copies first keeps entries unique: adding "Park" to ["park",
        // "Main"] gives ["Park", "Main"], not three entries.
        remove(search);
        mHistory.add(0, search);
        while (mHistory.size() > MAX_ITEMS) {
            mHistory.remove(mHistory.size() - 1);
        }
        store();
    }

    /**
     * Puts the new search where the earlier one stood; without the earlier one it is added.
     */
    public synchronized void replaceSearchItem(String earlierSearch, String newSearch) {
        int index = indexOf(earlierSearch);
        // A null or absent earlier search falls back to addSearchItem, which puts the new search
        // first.
        if (index < 0) {
            addSearchItem(newSearch);
            return;
        }
        // When the two differ in more than case, other copies of the new search are removed, which
        // can shift the earlier entry left: replacing "c" with "a" in ["a", "b", "c"] removes "a",
        // so "c" moves from index 2 to 1 and the result is ["b", "a"].
        if (!earlierSearch.equalsIgnoreCase(newSearch)) {
            remove(newSearch);
        }
        index = indexOf(earlierSearch);
        mHistory.set(index, newSearch);
        store();
    }

    private int indexOf(String search) {
        for (int i = 0; i < mHistory.size(); i++) {
            if (mHistory.get(i).equalsIgnoreCase(search)) {
                return i;
            }
        }
        return -1;
    }

    private void remove(String search) {
        Iterator<String> iterator = mHistory.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equalsIgnoreCase(search)) {
                iterator.remove();
            }
        }
    }

    private void store() {
        // The JSON is built now, under the lock, so each write carries the list exactly as it
        // stood at this call.
        final String json = new Gson().toJson(mHistory);
        // Schedulers.single() runs queued writes one at a time in order, so the latest list is
        // written last; the blocking commit() runs on that thread, not the caller's.
        mPendingWrites.add(Completable.fromAction(() -> preferences().edit().putString(KEY_HISTORY, json).commit())
                .subscribeOn(Schedulers.single())
                .subscribe());
    }

    @Override
    public void dispose() {
        // After this, CompositeDisposable disposes each newly added write at once, so later
        // changes stay in memory and may never reach the preferences.
        mPendingWrites.dispose();
    }

    @Override
    public boolean isDisposed() {
        return mPendingWrites.isDisposed();
    }
}
