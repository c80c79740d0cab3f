/*
 * Stores and reads offer rows and order-mode status rows in a Room SQLite database, mapping Offer
 * objects to the `Offers` table and OrderModeStatus objects to `order_mode_status`. The
 * constructor builds each insert, delete and update statement once against the shared
 * RoomDatabase. Each write method reuses one of these statements inside its own transaction, which
 * commits only if the statement finishes without throwing. Each read method acquires a pooled
 * query, binds its argument, and returns an RxJava Single whose Callable runs the query on
 * subscription, copies each cursor row into a new object column by column, and closes the cursor.
 * Booleans are stored as the integers 1 and 0, and a null Boolean is stored as SQL NULL.
 */
package com.evretro.mobile.persistence.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evretro.mobile.network.model.OrderModeStatus;
import com.evretro.mobile.presentation.model.Offer;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements OfferDao on top of one RoomDatabase. Every field is final and is set in the
 * constructor, so the statement objects are shared by all callers of one instance for its whole
 * life.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfferDao_Impl implements OfferDao {
  // Database that every adapter and shared statement is built against and that every transaction
  // in this class begins and ends on.
  private final RoomDatabase __db;

  // Writes whole Offer objects with INSERT OR REPLACE, so a row that conflicts on a key is
  // replaced rather than failing the insert.
  private final EntityInsertionAdapter<Offer> __insertionAdapterOfOffer;

  // Writes OrderModeStatus objects with INSERT OR REPLACE. It binds six columns and has no id
  // column.
  private final EntityInsertionAdapter<OrderModeStatus> __insertionAdapterOfOrderModeStatus;

  // Deletes an Offer by matching only its `id` column; every other field of the object passed in
  // is ignored.
  private final EntityDeletionOrUpdateAdapter<Offer> __deletionAdapterOfOffer;

  // One compiled UPDATE that sets the read and seen flags. It is reused through acquire and
  // release, so each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfMarkOfferAsRead;

  // Reusable statement that empties the order_mode_status table. Its acquire and release are
  // paired in deleteLocationPickupStatusModes.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocationPickupStatusModes;

  // Reusable statement that empties the Offers table. Its acquire and release are paired in
  // deleteAllOffers.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOffers;

  // Only stores the database and builds the adapter objects. Each adapter supplies its SQL text
  // and a bind method that fills the placeholders for one object.
  public OfferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOffer = new EntityInsertionAdapter<Offer>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL and leaves other values alone. For example, id 0
        // is sent as NULL, while id 7 is sent as 7 and replaces any row that conflicts with it.
        // The 23 columns in this list must stay in the same order as the bind indexes 1 to 23
        // below.
        return "INSERT OR REPLACE INTO `Offers` (`id`,`alertMessage`,`description`,`expireDate`,`heading`,`image`,`isCoupon`,`isExpired`,`isRead`,`isSeen`,`msgCtrImage`,`offerId`,`promoCode`,`remaining`,`sequence`,`subHeading`,`terms`,`title`,`subtitle`,`isRegisterOnly`,`redemptionType`,`isScanned`,`image_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Offer value) {
        // The primitive id fills placeholder 1, which the SQL passes through nullif, so a zero
        // here never reaches the column as 0.
        stmt.bindLong(1, value.getId());
        // Each nullable String binds SQL NULL when the getter returns null and the text otherwise,
        // so a null field reads back as null in getAllOffers and findOfferById.
        if (value.getAlertMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlertMessage());
        }
        if (value.getOfferDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOfferDescription());
        }
        if (value.getOfferExpireDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOfferExpireDate());
        }
        if (value.getHeading() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeading());
        }
        if (value.getOfferImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOfferImage());
        }
        // Primitive booleans are stored as integers: true binds 1 and false binds 0. These columns
        // never receive NULL from this method.
        final int _tmp;
        _tmp = value.isCoupon() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isExpired() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // Nullable Boolean has three states: null binds NULL, TRUE binds 1 and FALSE binds 0. The
        // read methods check isNull first, so all three states survive a round trip.
        final Integer _tmp_2;
        if (value.getIsRead() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getIsRead() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getIsSeen() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getIsSeen() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        if (value.getMsgCtrImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMsgCtrImage());
        }
        if (value.getOfferId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOfferId());
        }
        if (value.getOfferPromoCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOfferPromoCode());
        }
        // remaining and sequence are primitive ints and are always bound as numbers, never NULL.
        stmt.bindLong(14, value.getRemaining());
        stmt.bindLong(15, value.getSequence());
        if (value.getSubHeading() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSubHeading());
        }
        if (value.getTerms() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTerms());
        }
        if (value.getOfferTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOfferTitle());
        }
        if (value.getOfferSubtitle() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOfferSubtitle());
        }
        // getIsRegisterOnly returns an object Boolean, so a null value is written as NULL in
        // column 20.
        final Integer _tmp_4;
        if (value.getIsRegisterOnly() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getIsRegisterOnly() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_4);
        }
        // Redemption type is read straight from the mRedemptionType field rather than through a
        // getter and fills placeholder 21.
        if (value.mRedemptionType == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.mRedemptionType);
        }
        // Scanned state uses the same three-state mapping as isRead: null, 1 or 0 in column 22.
        final Integer _tmp_5;
        if (value.getScanned() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getScanned() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_5);
        }
        // image_url is the last column and fills placeholder 23, which matches the final `?` in
        // the INSERT.
        if (value.getImageUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getImageUrl());
        }
      }
    };
    // OrderModeStatus rows are inserted with the six columns listed below. Which rows count as
    // conflicting for the REPLACE depends on the table's own keys.
    this.__insertionAdapterOfOrderModeStatus = new EntityInsertionAdapter<OrderModeStatus>(__db) {
      @Override
      public String createQuery() {
        // Column names must match the table exactly as spelled, including `is_clossing_soon`. The
        // read queries look the columns up by these same names.
        return "INSERT OR REPLACE INTO `order_mode_status` (`is_active`,`is_starting_soon`,`is_stopping_soon`,`is_clossing_soon`,`supported`,`order_mode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderModeStatus value) {
        // The five flags are primitive booleans stored as 1 or 0. Only order_mode can be NULL.
        final int _tmp;
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isStartingSoon() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isStopingSoon() ? 1 : 0;
        stmt.bindLong(3, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isClosingSoon() ? 1 : 0;
        stmt.bindLong(4, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getSupported() ? 1 : 0;
        stmt.bindLong(5, _tmp_4);
        if (value.getOrderMode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrderMode());
        }
      }
    };
    // Built for deletion only. Its bind method fills the single `id` placeholder from the Offer
    // passed to deleteOffer.
    this.__deletionAdapterOfOffer = new EntityDeletionOrUpdateAdapter<Offer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Offers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Offer value) {
        // If no row has this id, for example an Offer that was never saved and still has id 0, the
        // DELETE removes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    // Sets both isRead and isSeen to 1 on every row whose offerId equals the bound value.
    this.__preparedStmtOfMarkOfferAsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Offers SET isRead = 1, isSeen = 1 WHERE offerId = ?";
        return _query;
      }
    };
    // Removes every row from order_mode_status and has no arguments to bind.
    this.__preparedStmtOfDeleteLocationPickupStatusModes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM order_mode_status";
        return _query;
      }
    };
    // Removes every row from Offers and has no arguments to bind.
    this.__preparedStmtOfDeleteAllOffers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Offers";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction, so the rows are stored all together or not at all.
  // For example, if the second of three inserts throws, the transaction ends without being marked
  // successful and none of the three rows stays. An empty list commits an empty transaction.
  @Override
  public void insertAllOffers(final List<Offer> offers) {
    // Checks that this blocking call is not made from inside a suspending transaction before it
    // opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOffer.insert(offers);
      // This is reached only if the insert did not throw. endTransaction then commits; without it,
      // endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces one status row inside its own transaction, so a failed insert leaves the
  // table as it was.
  @Override
  public void insertLocationPickupStatusModes(final OrderModeStatus evretroLocationStatusData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderModeStatus.insert(evretroLocationStatusData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id matches offer.getId(). The count that handle returns is discarded, so
  // callers cannot tell whether any row was removed.
  @Override
  public void deleteOffer(final Offer offer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOffer.handle(offer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The argument is bound before the transaction opens. A null offerId binds NULL, and because
  // `offerId = NULL` is never true in SQL, that call updates no rows.
  @Override
  public void markOfferAsRead(final String offerId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkOfferAsRead.acquire();
    int _argIndex = 1;
    if (offerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, offerId);
    }
    __db.beginTransaction();
    try {
      // The number of updated rows is ignored. Zero matching rows finishes the transaction
      // normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs first and the statement is released afterwards, so the shared
      // statement is handed back even when the update throws.
      __db.endTransaction();
      __preparedStmtOfMarkOfferAsRead.release(_stmt);
    }
  }

  // Clears all status rows in one transaction. Its acquire and release follow the same order as
  // markOfferAsRead.
  @Override
  public void deleteLocationPickupStatusModes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocationPickupStatusModes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocationPickupStatusModes.release(_stmt);
    }
  }

  // Clears all offers in one transaction, with the same acquire, execute and release order as the
  // other shared statements.
  @Override
  public void deleteAllOffers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOffers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOffers.release(_stmt);
    }
  }

  // The query is acquired when this method is called, but it only runs when the returned Single is
  // subscribed. Each subscription runs it again and reads the table as it is at that moment.
  @Override
  public Single<List<Offer>> getAllOffers() {
    final String _sql = "SELECT * FROM Offers";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Offer>>() {
      @Override
      public List<Offer> call() throws Exception {
        // The cursor is opened inside call(), so it exists only during one subscription, and the
        // finally block below closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop. A missing column
          // throws here, before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAlertMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "alertMessage");
          final int _cursorIndexOfOfferDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOfferExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfOfferImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfIsCoupon = CursorUtil.getColumnIndexOrThrow(_cursor, "isCoupon");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeen");
          final int _cursorIndexOfMsgCtrImage = CursorUtil.getColumnIndexOrThrow(_cursor, "msgCtrImage");
          final int _cursorIndexOfOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offerId");
          final int _cursorIndexOfOfferPromoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "promoCode");
          final int _cursorIndexOfRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSubHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeading");
          final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
          final int _cursorIndexOfOfferTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfOfferSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfIsRegisterOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isRegisterOnly");
          final int _cursorIndexOfMRedemptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "redemptionType");
          final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "isScanned");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          // The list is sized from the row count. An empty table yields an empty list, never null.
          final List<Offer> _result = new ArrayList<Offer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Offer _item;
            _item = new Offer();
            final int _tmpId;
            // id is read as a primitive int, so any number stored in it comes back without a null
            // check.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAlertMessage;
            // Each nullable text column is checked with isNull first, so NULL becomes a Java null
            // rather than a value produced by getString.
            if (_cursor.isNull(_cursorIndexOfAlertMessage)) {
              _tmpAlertMessage = null;
            } else {
              _tmpAlertMessage = _cursor.getString(_cursorIndexOfAlertMessage);
            }
            _item.setAlertMessage(_tmpAlertMessage);
            final String _tmpOfferDescription;
            if (_cursor.isNull(_cursorIndexOfOfferDescription)) {
              _tmpOfferDescription = null;
            } else {
              _tmpOfferDescription = _cursor.getString(_cursorIndexOfOfferDescription);
            }
            _item.setOfferDescription(_tmpOfferDescription);
            final String _tmpOfferExpireDate;
            if (_cursor.isNull(_cursorIndexOfOfferExpireDate)) {
              _tmpOfferExpireDate = null;
            } else {
              _tmpOfferExpireDate = _cursor.getString(_cursorIndexOfOfferExpireDate);
            }
            _item.setOfferExpireDate(_tmpOfferExpireDate);
            final String _tmpHeading;
            if (_cursor.isNull(_cursorIndexOfHeading)) {
              _tmpHeading = null;
            } else {
              _tmpHeading = _cursor.getString(_cursorIndexOfHeading);
            }
            _item.setHeading(_tmpHeading);
            final String _tmpOfferImage;
            if (_cursor.isNull(_cursorIndexOfOfferImage)) {
              _tmpOfferImage = null;
            } else {
              _tmpOfferImage = _cursor.getString(_cursorIndexOfOfferImage);
            }
            _item.setOfferImage(_tmpOfferImage);
            // Any nonzero integer maps to true. For example, a stored 1 or 2 reads as true and
            // only 0 reads as false.
            final boolean _tmpIsCoupon;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCoupon);
            _tmpIsCoupon = _tmp != 0;
            _item.setIsCoupon(_tmpIsCoupon);
            final boolean _tmpIsExpired;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsExpired);
            _tmpIsExpired = _tmp_1 != 0;
            _item.setIsExpired(_tmpIsExpired);
            // A NULL column gives a null Boolean, 0 gives FALSE and any other number gives TRUE,
            // which mirrors how insertAllOffers writes it.
            final Boolean _tmpIsRead;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsRead)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            }
            if (_tmp_2 == null) {
              _tmpIsRead = null;
            } else {
              _tmpIsRead = _tmp_2 != 0;
            }
            _item.setIsRead(_tmpIsRead);
            final Boolean _tmpIsSeen;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsSeen)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsSeen);
            }
            if (_tmp_3 == null) {
              _tmpIsSeen = null;
            } else {
              _tmpIsSeen = _tmp_3 != 0;
            }
            _item.setIsSeen(_tmpIsSeen);
            final String _tmpMsgCtrImage;
            if (_cursor.isNull(_cursorIndexOfMsgCtrImage)) {
              _tmpMsgCtrImage = null;
            } else {
              _tmpMsgCtrImage = _cursor.getString(_cursorIndexOfMsgCtrImage);
            }
            _item.setMsgCtrImage(_tmpMsgCtrImage);
            final String _tmpOfferId;
            if (_cursor.isNull(_cursorIndexOfOfferId)) {
              _tmpOfferId = null;
            } else {
              _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            }
            _item.setOfferId(_tmpOfferId);
            final String _tmpOfferPromoCode;
            if (_cursor.isNull(_cursorIndexOfOfferPromoCode)) {
              _tmpOfferPromoCode = null;
            } else {
              _tmpOfferPromoCode = _cursor.getString(_cursorIndexOfOfferPromoCode);
            }
            _item.setOfferPromoCode(_tmpOfferPromoCode);
            // remaining and sequence are read as primitive ints with no isNull check.
            final int _tmpRemaining;
            _tmpRemaining = _cursor.getInt(_cursorIndexOfRemaining);
            _item.setRemaining(_tmpRemaining);
            final int _tmpSequence;
            _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
            _item.setSequence(_tmpSequence);
            final String _tmpSubHeading;
            if (_cursor.isNull(_cursorIndexOfSubHeading)) {
              _tmpSubHeading = null;
            } else {
              _tmpSubHeading = _cursor.getString(_cursorIndexOfSubHeading);
            }
            _item.setSubHeading(_tmpSubHeading);
            final String _tmpTerms;
            if (_cursor.isNull(_cursorIndexOfTerms)) {
              _tmpTerms = null;
            } else {
              _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
            }
            _item.setTerms(_tmpTerms);
            final String _tmpOfferTitle;
            if (_cursor.isNull(_cursorIndexOfOfferTitle)) {
              _tmpOfferTitle = null;
            } else {
              _tmpOfferTitle = _cursor.getString(_cursorIndexOfOfferTitle);
            }
            _item.setOfferTitle(_tmpOfferTitle);
            final String _tmpOfferSubtitle;
            if (_cursor.isNull(_cursorIndexOfOfferSubtitle)) {
              _tmpOfferSubtitle = null;
            } else {
              _tmpOfferSubtitle = _cursor.getString(_cursorIndexOfOfferSubtitle);
            }
            _item.setOfferSubtitle(_tmpOfferSubtitle);
            // isRegisterOnly is read with getInt and no isNull check, then turned into a boolean
            // by comparing with 0.
            final boolean _tmpIsRegisterOnly;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRegisterOnly);
            _tmpIsRegisterOnly = _tmp_4 != 0;
            _item.setIsRegisterOnly(_tmpIsRegisterOnly);
            // Redemption type is assigned straight to the mRedemptionType field, matching how the
            // insert reads it from that field.
            if (_cursor.isNull(_cursorIndexOfMRedemptionType)) {
              _item.mRedemptionType = null;
            } else {
              _item.mRedemptionType = _cursor.getString(_cursorIndexOfMRedemptionType);
            }
            // Scanned state is decoded with the same three-state rule as isRead: NULL gives null,
            // 0 gives FALSE, other numbers give TRUE.
            final Boolean _tmpScanned;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScanned)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfScanned);
            }
            if (_tmp_5 == null) {
              _tmpScanned = null;
            } else {
              _tmpScanned = _tmp_5 != 0;
            }
            _item.setScanned(_tmpScanned);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setImageUrl(_tmpImageUrl);
            // The object is added only after every column has been copied, so each list entry
            // reflects one whole row.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the mapping returns or throws.
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is finalized, so the same bound
      // statement stays usable for repeated subscriptions until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The offerId is bound once when this method is called. A null id binds NULL, matches no row,
  // and makes the Single fail.
  @Override
  public Single<Offer> findOfferById(final String offerId) {
    final String _sql = "SELECT * FROM Offers WHERE offerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (offerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, offerId);
    }
    return RxRoom.createSingle(new Callable<Offer>() {
      @Override
      public Offer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAlertMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "alertMessage");
          final int _cursorIndexOfOfferDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOfferExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfOfferImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfIsCoupon = CursorUtil.getColumnIndexOrThrow(_cursor, "isCoupon");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeen");
          final int _cursorIndexOfMsgCtrImage = CursorUtil.getColumnIndexOrThrow(_cursor, "msgCtrImage");
          final int _cursorIndexOfOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offerId");
          final int _cursorIndexOfOfferPromoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "promoCode");
          final int _cursorIndexOfRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining");
          final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfSubHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeading");
          final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
          final int _cursorIndexOfOfferTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfOfferSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfIsRegisterOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isRegisterOnly");
          final int _cursorIndexOfMRedemptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "redemptionType");
          final int _cursorIndexOfScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "isScanned");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final Offer _result;
          // Only the first row is mapped. If several rows share the offerId, the rest are ignored.
          if(_cursor.moveToFirst()) {
            _result = new Offer();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpAlertMessage;
            if (_cursor.isNull(_cursorIndexOfAlertMessage)) {
              _tmpAlertMessage = null;
            } else {
              _tmpAlertMessage = _cursor.getString(_cursorIndexOfAlertMessage);
            }
            _result.setAlertMessage(_tmpAlertMessage);
            final String _tmpOfferDescription;
            if (_cursor.isNull(_cursorIndexOfOfferDescription)) {
              _tmpOfferDescription = null;
            } else {
              _tmpOfferDescription = _cursor.getString(_cursorIndexOfOfferDescription);
            }
            _result.setOfferDescription(_tmpOfferDescription);
            final String _tmpOfferExpireDate;
            if (_cursor.isNull(_cursorIndexOfOfferExpireDate)) {
              _tmpOfferExpireDate = null;
            } else {
              _tmpOfferExpireDate = _cursor.getString(_cursorIndexOfOfferExpireDate);
            }
            _result.setOfferExpireDate(_tmpOfferExpireDate);
            final String _tmpHeading;
            if (_cursor.isNull(_cursorIndexOfHeading)) {
              _tmpHeading = null;
            } else {
              _tmpHeading = _cursor.getString(_cursorIndexOfHeading);
            }
            _result.setHeading(_tmpHeading);
            final String _tmpOfferImage;
            if (_cursor.isNull(_cursorIndexOfOfferImage)) {
              _tmpOfferImage = null;
            } else {
              _tmpOfferImage = _cursor.getString(_cursorIndexOfOfferImage);
            }
            _result.setOfferImage(_tmpOfferImage);
            final boolean _tmpIsCoupon;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCoupon);
            _tmpIsCoupon = _tmp != 0;
            _result.setIsCoupon(_tmpIsCoupon);
            final boolean _tmpIsExpired;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsExpired);
            _tmpIsExpired = _tmp_1 != 0;
            _result.setIsExpired(_tmpIsExpired);
            final Boolean _tmpIsRead;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsRead)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            }
            if (_tmp_2 == null) {
              _tmpIsRead = null;
            } else {
              _tmpIsRead = _tmp_2 != 0;
            }
            _result.setIsRead(_tmpIsRead);
            final Boolean _tmpIsSeen;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsSeen)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsSeen);
            }
            if (_tmp_3 == null) {
              _tmpIsSeen = null;
            } else {
              _tmpIsSeen = _tmp_3 != 0;
            }
            _result.setIsSeen(_tmpIsSeen);
            final String _tmpMsgCtrImage;
            if (_cursor.isNull(_cursorIndexOfMsgCtrImage)) {
              _tmpMsgCtrImage = null;
            } else {
              _tmpMsgCtrImage = _cursor.getString(_cursorIndexOfMsgCtrImage);
            }
            _result.setMsgCtrImage(_tmpMsgCtrImage);
            final String _tmpOfferId;
            if (_cursor.isNull(_cursorIndexOfOfferId)) {
              _tmpOfferId = null;
            } else {
              _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            }
            _result.setOfferId(_tmpOfferId);
            final String _tmpOfferPromoCode;
            if (_cursor.isNull(_cursorIndexOfOfferPromoCode)) {
              _tmpOfferPromoCode = null;
            } else {
              _tmpOfferPromoCode = _cursor.getString(_cursorIndexOfOfferPromoCode);
            }
            _result.setOfferPromoCode(_tmpOfferPromoCode);
            final int _tmpRemaining;
            _tmpRemaining = _cursor.getInt(_cursorIndexOfRemaining);
            _result.setRemaining(_tmpRemaining);
            final int _tmpSequence;
            _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
            _result.setSequence(_tmpSequence);
            final String _tmpSubHeading;
            if (_cursor.isNull(_cursorIndexOfSubHeading)) {
              _tmpSubHeading = null;
            } else {
              _tmpSubHeading = _cursor.getString(_cursorIndexOfSubHeading);
            }
            _result.setSubHeading(_tmpSubHeading);
            final String _tmpTerms;
            if (_cursor.isNull(_cursorIndexOfTerms)) {
              _tmpTerms = null;
            } else {
              _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
            }
            _result.setTerms(_tmpTerms);
            final String _tmpOfferTitle;
            if (_cursor.isNull(_cursorIndexOfOfferTitle)) {
              _tmpOfferTitle = null;
            } else {
              _tmpOfferTitle = _cursor.getString(_cursorIndexOfOfferTitle);
            }
            _result.setOfferTitle(_tmpOfferTitle);
            final String _tmpOfferSubtitle;
            if (_cursor.isNull(_cursorIndexOfOfferSubtitle)) {
              _tmpOfferSubtitle = null;
            } else {
              _tmpOfferSubtitle = _cursor.getString(_cursorIndexOfOfferSubtitle);
            }
            _result.setOfferSubtitle(_tmpOfferSubtitle);
            final boolean _tmpIsRegisterOnly;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRegisterOnly);
            _tmpIsRegisterOnly = _tmp_4 != 0;
            _result.setIsRegisterOnly(_tmpIsRegisterOnly);
            if (_cursor.isNull(_cursorIndexOfMRedemptionType)) {
              _result.mRedemptionType = null;
            } else {
              _result.mRedemptionType = _cursor.getString(_cursorIndexOfMRedemptionType);
            }
            final Boolean _tmpScanned;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScanned)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfScanned);
            }
            if (_tmp_5 == null) {
              _tmpScanned = null;
            } else {
              _tmpScanned = _tmp_5 != 0;
            }
            _result.setScanned(_tmpScanned);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _result.setImageUrl(_tmpImageUrl);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result makes the Single fail with
          // EmptyResultSetException carrying the SQL text, and subscribers receive it as an error.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed even when the empty-result exception is thrown.
          _cursor.close();
        }
      }

      // The bound statement is released only when this Callable is finalized, as in getAllOffers.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the status rows whose order_mode equals the argument. A null argument binds NULL,
  // matches nothing, and gives an empty list rather than an error.
  @Override
  public Single<List<OrderModeStatus>> getLocationPickupStatusModes(final String orderMode) {
    final String _sql = "SELECT * FROM order_mode_status where order_mode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderMode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderMode);
    }
    return RxRoom.createSingle(new Callable<List<OrderModeStatus>>() {
      @Override
      public List<OrderModeStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfIsStartingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_starting_soon");
          final int _cursorIndexOfIsStopingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_stopping_soon");
          final int _cursorIndexOfIsClossingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_clossing_soon");
          final int _cursorIndexOfSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "supported");
          final int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
          // The capacity comes from the row count. When nothing matches, the Single still succeeds
          // with an empty list.
          final List<OrderModeStatus> _result = new ArrayList<OrderModeStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderModeStatus _item;
            final boolean _tmpIsActive;
            final int _tmp;
            // Each flag maps nonzero to true and 0 to false. For example, a stored is_active of 1
            // gives true.
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final boolean _tmpIsStartingSoon;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStartingSoon);
            _tmpIsStartingSoon = _tmp_1 != 0;
            final boolean _tmpIsStopingSoon;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStopingSoon);
            _tmpIsStopingSoon = _tmp_2 != 0;
            final boolean _tmpIsClosingSoon;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsClossingSoon);
            _tmpIsClosingSoon = _tmp_3 != 0;
            final boolean _tmpSupported;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSupported);
            _tmpSupported = _tmp_4 != 0;
            final String _tmpOrderMode;
            // order_mode is the only column checked with isNull, because it is the only one the
            // insert can write as NULL.
            if (_cursor.isNull(_cursorIndexOfOrderMode)) {
              _tmpOrderMode = null;
            } else {
              _tmpOrderMode = _cursor.getString(_cursorIndexOfOrderMode);
            }
            // The object is built through its constructor. The arguments follow the column order
            // used by the insert adapter, with the closing-soon flag read from `is_clossing_soon`.
            _item = new OrderModeStatus(_tmpIsActive,_tmpIsStartingSoon,_tmpIsStopingSoon,_tmpIsClosingSoon,_tmpSupported,_tmpOrderMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same mapping as the filtered overload, but it has no WHERE clause and binds nothing, so it
  // returns every status row or an empty list.
  @Override
  public Single<List<OrderModeStatus>> getLocationPickupStatusModes() {
    final String _sql = "SELECT * FROM order_mode_status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<OrderModeStatus>>() {
      @Override
      public List<OrderModeStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          final int _cursorIndexOfIsStartingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_starting_soon");
          final int _cursorIndexOfIsStopingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_stopping_soon");
          final int _cursorIndexOfIsClossingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_clossing_soon");
          final int _cursorIndexOfSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "supported");
          final int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
          // Sized from the row count, so an empty table gives an empty list.
          final List<OrderModeStatus> _result = new ArrayList<OrderModeStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderModeStatus _item;
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final boolean _tmpIsStartingSoon;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStartingSoon);
            _tmpIsStartingSoon = _tmp_1 != 0;
            final boolean _tmpIsStopingSoon;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStopingSoon);
            _tmpIsStopingSoon = _tmp_2 != 0;
            final boolean _tmpIsClosingSoon;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsClossingSoon);
            _tmpIsClosingSoon = _tmp_3 != 0;
            final boolean _tmpSupported;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSupported);
            _tmpSupported = _tmp_4 != 0;
            final String _tmpOrderMode;
            if (_cursor.isNull(_cursorIndexOfOrderMode)) {
              _tmpOrderMode = null;
            } else {
              _tmpOrderMode = _cursor.getString(_cursorIndexOfOrderMode);
            }
            // Built with the same constructor argument order as the filtered query, so rows from
            // both overloads are mapped identically.
            _item = new OrderModeStatus(_tmpIsActive,_tmpIsStartingSoon,_tmpIsStopingSoon,_tmpIsClosingSoon,_tmpSupported,_tmpOrderMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query once the Callable is finalized, after which no further
      // subscriptions use it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column mapping in this class is done by inline code, such
  // as the 0/1 Boolean handling, rather than by converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
