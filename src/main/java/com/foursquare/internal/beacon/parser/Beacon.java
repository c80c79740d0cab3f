/*
 * Record of one beacon sighting: an ordered list of identifiers plus signal readings, sighting and
 * session time lists, and metadata. Equality and hashCode use only the identifier lists, while
 * toString comes from the text built by describeIds. writeToParcel and the Parcel constructor
 * must stay in the same field order. Identifiers travel as strings and are rebuilt with
 * Identifier.parse; lists travel as a count followed by their elements.
 */
package com.foursquare.internal.beacon.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Beacon implements Parcelable {
   /**
    * Kept in order; the first, second and third getters index into it and throw
    * IndexOutOfBoundsException when the list is shorter.
    */
   protected List<Identifier> identifiers;
   protected List<Long> sightingTimes;
   protected List<Long> sessionTimes;
   protected int flags;
   protected int txPower;
   protected int rssi;
   protected String namespace;
   protected int sampleCount;
   private int maxRange;
   private int window;
   protected String uniqueId;
   protected String beaconType;
   private Double distance;
   protected int lastRssi;
   protected boolean isActive;

   /**
    * For example, ids "a" and "b" with type "x" give "id1: a id2: b type x"; a null identifier
    * prints "null". The outer loop returns after a single pass.
    */
   private StringBuilder describeIds() {
      StringBuilder builder = new StringBuilder();
      int index = 1;
      Iterator identifierIterator = this.identifiers.iterator();

      while (true) {
         while (identifierIterator.hasNext()) {
            Identifier identifier = (Identifier) identifierIterator.next();
            if (index > 1) {
               builder.append(" ");
            }

            builder.append("id");
            builder.append(index);
            builder.append(": ");
            builder.append(identifier == null ? "null" : identifier.toString());

            ++index;
         }
         if (this.beaconType != null) {
            builder.append(" type " + this.beaconType);
         }
         return builder;
      }
   }

   public int getSampleCount() {
      return this.sampleCount;
   }

   public Identifier getFirstIdentifier() {
      return this.identifiers.get(0);
   }

   public Identifier getSecondIdentifier() {
      return this.identifiers.get(1);
   }

   public Identifier getThirdIdentifier() {
      return this.identifiers.get(2);
   }

   public int getFlags() {
      return this.flags;
   }

   public boolean equals(Object other) {
      if (!(other instanceof Beacon)) {
         return false;
      } else {
         Beacon beacon = (Beacon) other;
         // Two beacons are equal when their identifier lists match element by element in order;
         // signal and timing fields are ignored.
         return this.identifiers.equals(beacon.identifiers);
      }
   }

   public int getTxPower() {
      return this.txPower;
   }

   public int getLastRssi() {
      return this.lastRssi;
   }

   public int getRssi() {
      return this.rssi;
   }

   public int hashCode() {
      // Hashes the identifier list, matching what equals compares.
      return this.identifiers.hashCode();
   }

   public String toString() {
      return this.describeIds().toString();
   }

   public int describeContents() {
      return 0;
   }

   /**
    * Each list is written as its size followed by its elements, so the constructor knows how many
    * to read back.
    */
   public void writeToParcel(Parcel parcel, int parcelFlags) {
      parcel.writeInt(this.identifiers.size());
      Iterator identifierIterator = this.identifiers.iterator();

      while (identifierIterator.hasNext()) {
         Identifier identifier = (Identifier) identifierIterator.next();
         // A null identifier is written as a null string.
         parcel.writeString(identifier == null ? null : identifier.toString());
      }

      parcel.writeInt(this.txPower);
      parcel.writeInt(this.rssi);
      parcel.writeString(this.namespace);
      parcel.writeInt(this.sampleCount);
      parcel.writeInt(this.lastRssi);
      parcel.writeInt(this.sightingTimes.size());
      Iterator timeIterator = this.sightingTimes.iterator();

      Long time;
      while (timeIterator.hasNext()) {
         time = (Long) timeIterator.next();
         parcel.writeLong(time);
      }

      parcel.writeInt(this.sessionTimes.size());
      timeIterator = this.sessionTimes.iterator();
      while (timeIterator.hasNext()) {
         time = (Long) timeIterator.next();
         parcel.writeLong(time);
      }

      parcel.writeInt(this.flags);
      parcel.writeString(this.uniqueId);
      parcel.writeString(this.beaconType);
      // The boolean goes out as a byte of 1 or 0.
      parcel.writeByte((byte) (this.isActive ? 1 : 0));
      // writeValue keeps a null distance null after the round trip.
      parcel.writeValue(this.distance);
      parcel.writeInt(this.maxRange);
      parcel.writeInt(this.window);
   }

   /**
    * Defaults are set first; every field is then overwritten from the parcel in the order
    * writeToParcel used.
    */
   protected Beacon(Parcel parcel) {
      this.maxRange = 0;
      this.window = 0;
      this.distance = null;
      this.lastRssi = -1;
      this.isActive = false;
      int count = parcel.readInt();
      this.identifiers = new ArrayList(count);

      for (int i = 0; i < count; ++i) {
         this.identifiers.add(Identifier.parse(parcel.readString()));
      }

      this.txPower = parcel.readInt();
      this.rssi = parcel.readInt();
      this.namespace = parcel.readString();
      this.sampleCount = parcel.readInt();
      this.lastRssi = parcel.readInt();
      count = parcel.readInt();
      this.sightingTimes = new ArrayList(count);

      for (int i = 0; i < count; ++i) {
         this.sightingTimes.add(parcel.readLong());
      }

      count = parcel.readInt();
      this.sessionTimes = new ArrayList(count);

      for (int i = 0; i < count; ++i) {
         this.sessionTimes.add(parcel.readLong());
      }

      this.flags = parcel.readInt();
      this.uniqueId = parcel.readString();
      this.beaconType = parcel.readString();
      this.isActive = parcel.readByte() != 0;
      // Reads the boxed value back with Double's class loader, giving null or a Double.
      this.distance = (Double) parcel.readValue(Double.class.getClassLoader());
      this.maxRange = parcel.readInt();
      this.window = parcel.readInt();
   }

   /**
    * Starts with empty lists, no distance, lastRssi of -1 and isActive false.
    */
   public Beacon() {
      this.maxRange = 0;
      this.window = 0;
      this.distance = null;
      this.lastRssi = -1;
      this.isActive = false;
      this.identifiers = new ArrayList(1);
      this.sightingTimes = new ArrayList(1);
      this.sessionTimes = new ArrayList(1);
   }

   static {
      Collections.unmodifiableList(new ArrayList());
      Collections.unmodifiableList(new ArrayList());
      // Parcel uses CREATOR to rebuild beacons through the protected Parcel constructor and to
      // allocate arrays of them.
      CREATOR = new Creator() {
         public Beacon createFromParcel(Parcel parcel) {
            return new Beacon(parcel);
         }

         public Beacon[] newArray(int size) {
            return new Beacon[size];
         }
      };
   }
    public static final Creator<Beacon> CREATOR;
}
