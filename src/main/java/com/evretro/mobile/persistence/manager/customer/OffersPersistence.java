/*
 * The offers kept in the app's Room database. clear() empties the offer table on a background
 * thread, since Room refuses writes on the main thread.
 */
package com.evretro.mobile.persistence.manager.customer;

import com.evretro.mobile.persistence.EvretroDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OffersPersistence {

    private static volatile OffersPersistence sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private OffersPersistence() {
    }

    public static OffersPersistence getInstance() {
        if (sInstance == null) {
            synchronized (OffersPersistence.class) {
                if (sInstance == null) {
                    sInstance = new OffersPersistence();
                }
            }
        }
        return sInstance;
    }

    public void clear() {
        mExecutor.execute(() -> EvretroDatabase.getInstance().offerDao().deleteAllOffers());
    }
}
