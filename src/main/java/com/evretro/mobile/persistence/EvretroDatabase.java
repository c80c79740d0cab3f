/*
 * The app's Room database: the offer table, the order-mode status table and the saved delivery
 * addresses. One instance per process, opened on first use from the application context.
 * Main-thread queries are allowed because some callers read it from the UI thread.
 */
package com.evretro.mobile.persistence;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.persistence.dao.AddressDao;
import com.evretro.mobile.persistence.dao.OfferDao;

public abstract class EvretroDatabase extends RoomDatabase {
    static final String DATABASE_NAME = "evretro_database";
    static final int DATABASE_VERSION = 1;

    private static volatile EvretroDatabase sInstance;

    public static EvretroDatabase getInstance() {
        if (sInstance == null) {
            synchronized (EvretroDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(EvretroApplication.getInstance(), EvretroDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract OfferDao offerDao();

    public abstract AddressDao addressDao();
}
