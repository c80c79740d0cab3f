/*
 * Implements AddressDao on one RoomDatabase in the form of the Room generated code beside it:
 * delivery addresses are rows of `delivery_address`, keyed by their ID. Values are bound as
 * statement parameters.
 */
package com.evretro.mobile.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evretro.mobile.model.location.DeliveryAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each method runs its SQL on __db, with values bound as parameters and not spliced into the SQL.
 * Each method first checks that it is not called from inside a suspending transaction. Reads map
 * result columns by name onto a fresh DeliveryAddress per row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressDao_Impl implements AddressDao {
  // The one database all three operations use; the insertion adapter and the shared delete
  // statement are built on it as well.
  private final RoomDatabase __db;

  // Compiled once, then executed once per address. Because the statement is INSERT OR REPLACE, an
  // address whose ID already exists overwrites that row instead of failing.
  private final EntityInsertionAdapter<DeliveryAddress> __insertionAdapterOfDeliveryAddress;

  // One compiled DELETE that is reused across calls; deleteAllAddress must acquire it and release
  // it again after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAddress;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeliveryAddress = new EntityInsertionAdapter<DeliveryAddress>(__db) {
      @Override
      public String createQuery() {
        // There are twelve placeholders, in the same order as these columns. The indexes used in
        // bind must follow this list, so adding a column means changing both.
        return "INSERT OR REPLACE INTO `delivery_address` (`ID`,`address`,`address1`,`apartmentNumber`,`city`,`state`,`postal`,`country`,`latitude`,`longitude`,`addressId`,`addressType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeliveryAddress value) {
        // ID goes to index 1 and addressId to index 11; both are Integers and bound as longs, and
        // the other ten are Strings.
        bindInteger(stmt, 1, value.getID());
        bindString(stmt, 2, value.getAddress());
        bindString(stmt, 3, value.getAddress1());
        bindString(stmt, 4, value.getApartmentNumber());
        bindString(stmt, 5, value.getCity());
        bindString(stmt, 6, value.getState());
        bindString(stmt, 7, value.getPostal());
        bindString(stmt, 8, value.getCountry());
        bindString(stmt, 9, value.getLatitude());
        bindString(stmt, 10, value.getLongitude());
        bindInteger(stmt, 11, value.getAddressId());
        bindString(stmt, 12, value.getAddressType());
      }
    };
    this.__preparedStmtOfDeleteAllAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM delivery_address";
      }
    };
  }

  // A null field is bound as SQL NULL, and getAllAddress's isNull checks turn it back into null on
  // read.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // The null check has to come before unboxing, because passing a null Integer to bindLong would
  // throw NullPointerException.
  private static void bindInteger(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  @Override
  public void insertAllAddress(final List<DeliveryAddress> addresses) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction. If any insert throws, setTransactionSuccessful
    // is skipped, and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeliveryAddress.insert(addresses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAddress() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAddress.acquire();
    __db.beginTransaction();
    try {
      // There is no WHERE clause, so every saved address is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAddress.release(_stmt);
    }
  }

  // Returns an ArrayList, ordered by ID, which callers cast to ArrayList.
  @Override
  public List<DeliveryAddress> getAllAddress() {
    final String _sql = "SELECT * FROM delivery_address ORDER BY ID";
    // The query takes zero bind arguments; it is released in the finally block together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so the column order from SELECT * does not matter. A
      // missing column throws before any row is read.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
      final int _cursorIndexOfApartmentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "apartmentNumber");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfPostal = CursorUtil.getColumnIndexOrThrow(_cursor, "postal");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "addressId");
      final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "addressType");
      // The list is sized from the row count, so an empty table gives an empty list and never
      // null.
      final ArrayList<DeliveryAddress> _result = new ArrayList<DeliveryAddress>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeliveryAddress _item = new DeliveryAddress();
        // Each column is checked with isNull first, so a NULL stays null in the object and is not
        // read as a default value.
        _item.setID(_cursor.isNull(_cursorIndexOfID) ? null : _cursor.getInt(_cursorIndexOfID));
        _item.setAddress(_cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress));
        _item.setAddress1(_cursor.isNull(_cursorIndexOfAddress1) ? null : _cursor.getString(_cursorIndexOfAddress1));
        _item.setApartmentNumber(_cursor.isNull(_cursorIndexOfApartmentNumber) ? null : _cursor.getString(_cursorIndexOfApartmentNumber));
        _item.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
        _item.setState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState));
        _item.setPostal(_cursor.isNull(_cursorIndexOfPostal) ? null : _cursor.getString(_cursorIndexOfPostal));
        _item.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
        _item.setLatitude(_cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getString(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getString(_cursorIndexOfLongitude));
        _item.setAddressId(_cursor.isNull(_cursorIndexOfAddressId) ? null : _cursor.getInt(_cursorIndexOfAddressId));
        _item.setAddressType(_cursor.isNull(_cursorIndexOfAddressType) ? null : _cursor.getString(_cursorIndexOfAddressType));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column maps directly to a String or an Integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
