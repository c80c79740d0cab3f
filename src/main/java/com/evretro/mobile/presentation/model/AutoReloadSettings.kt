/*
 * Holds auto-reload preferences that Gson fills from the JSON keys and that pass between Android
 * components as a Parcelable. writeToParcel and createFromParcel must keep the same field order:
 * flag, threshold, reload amount, then maximum balance.
 */
package com.evretro.mobile.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AutoReloadSettings(
    @SerializedName("autoReload") @Expose var isAutoReload: Boolean = false,
    @SerializedName("balanceThreshold") @Expose var balanceThreshold: Int = 0,
    @SerializedName("reloadAmount") @Expose var reloadAmount: Int = 0,
    @SerializedName("maxBalance") @Expose var maxBalance: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The boolean is written as 1 or 0, and reading treats any nonzero int as true.
        out.writeInt(if (isAutoReload) 1 else 0)
        out.writeInt(balanceThreshold)
        out.writeInt(reloadAmount)
        out.writeInt(maxBalance)
    }

    class Creator : Parcelable.Creator<AutoReloadSettings> {
        override fun createFromParcel(parcel: Parcel): AutoReloadSettings {
            return AutoReloadSettings(parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<AutoReloadSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, which Android requires to rebuild the object
         * from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AutoReloadSettings> = Creator()
    }
}
