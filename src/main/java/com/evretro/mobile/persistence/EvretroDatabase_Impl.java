/*
 * The Room implementation of EvretroDatabase, written in the form Room generates (Room finds it
 * by the name EvretroDatabase_Impl): it creates the three tables, checks that they exist when the
 * database opens, clears them in clearAllTables and hands out one DAO of each kind.
 */
package com.evretro.mobile.persistence;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evretro.mobile.persistence.dao.AddressDao;
import com.evretro.mobile.persistence.dao.AddressDao_Impl;
import com.evretro.mobile.persistence.dao.OfferDao;
import com.evretro.mobile.persistence.dao.OfferDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EvretroDatabase_Impl extends EvretroDatabase {
  // createAllTables writes this value into room_master_table. On open, RoomOpenHelper compares the
  // stored value with it; the same string is passed as both the current and the legacy identity.
  private static final String IDENTITY_HASH = "e1a7c0d4f9b2436a8d5c17f0b3e29a64";

  // One ordered list serves dropping, validation, the invalidation tracker and clearAllTables. A
  // new table must be added here as well as in createAllTables.
  private static final String[] TABLES = {"Offers", "order_mode_status", "delivery_address"};

  // volatile lets the double-checked lazy creation in the DAO getters publish a fully built DAO to
  // other threads.
  private volatile OfferDao _offerDao;

  private volatile AddressDao _addressDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // DATABASE_VERSION comes from EvretroDatabase. Because its builder allows destructive
    // migration, a version change with no migration drops all tables and creates them again.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(DATABASE_VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Offers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alertMessage` TEXT, `description` TEXT, `expireDate` TEXT, `heading` TEXT, `image` TEXT, `isCoupon` INTEGER NOT NULL, `isExpired` INTEGER NOT NULL, `isRead` INTEGER, `isSeen` INTEGER, `msgCtrImage` TEXT, `offerId` TEXT, `promoCode` TEXT, `remaining` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `subHeading` TEXT, `terms` TEXT, `title` TEXT, `subtitle` TEXT, `isRegisterOnly` INTEGER, `redemptionType` TEXT, `isScanned` INTEGER, `image_url` TEXT)");
        // order_mode is the primary key, so each order mode has at most one status row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `order_mode_status` (`is_active` INTEGER NOT NULL, `is_starting_soon` INTEGER NOT NULL, `is_stopping_soon` INTEGER NOT NULL, `is_clossing_soon` INTEGER NOT NULL, `supported` INTEGER NOT NULL, `order_mode` TEXT, PRIMARY KEY(`order_mode`))");
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so a row inserted with a null ID
        // gets the next free number.
        db.execSQL("CREATE TABLE IF NOT EXISTS `delivery_address` (`ID` INTEGER, `address` TEXT, `address1` TEXT, `apartmentNumber` TEXT, `city` TEXT, `state` TEXT, `postal` TEXT, `country` TEXT, `latitude` TEXT, `longitude` TEXT, `addressId` INTEGER, `addressType` TEXT, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one identity row, even if creation runs
        // again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF EXISTS keeps a drop from failing when a table is already gone.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // The callback list is read once into a local, and each registered callback is then told
        // of the destructive migration.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open database is stored, and the invalidation tracker set up, before the callbacks
        // run, so a callback that queries sees a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // This is Room's usual step before a migration: it removes Room's full-text sync triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Each table must be there with its columns.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          final TableInfo _existing = TableInfo.read(db, table);
          // TableInfo.read gives an empty column set for a table that does not exist. A missing
          // table thus fails validation, and the open reports this message.
          if (_existing.columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, table + ": table missing");
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The helper is built from the configured name and the callback above, using the factory from
    // the database configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches the three tables in TABLES and has no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Room skips this check when main-thread queries are allowed, as EvretroDatabase's builder
    // allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes share one transaction, so a failure part-way leaves every table as it was.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs whether or not the deletes succeeded. The checkpoint writes the log back into
      // the main file. SQLite forbids VACUUM inside a transaction, so it runs only when no outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO implementation lists the type converters it needs.
    _typeConvertersMap.put(OfferDao.class, OfferDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AddressDao.class, AddressDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This database declares no automatic migrations, so both this set and the list below are
    // empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public OfferDao offerDao() {
    // The unlocked read is the fast path. The second check under the lock keeps two threads from
    // each building a DAO.
    if (_offerDao != null) {
      return _offerDao;
    } else {
      synchronized (this) {
        if (_offerDao == null) {
          _offerDao = new OfferDao_Impl(this);
        }
        return _offerDao;
      }
    }
  }

  @Override
  public AddressDao addressDao() {
    // This follows the same double-checked pattern as offerDao, so each database has one
    // AddressDao.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized (this) {
        if (_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }
}
