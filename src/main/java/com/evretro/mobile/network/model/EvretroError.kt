/*
 * Carries an error's code, message, title and underlying throwable through Android Parcels so it
 * can be passed between components. writeToParcel and Creator must use the same field order: code,
 * message, title, then cause as a Serializable. fromThrowable copies only the throwable's message
 * and keeps it as cause, leaving code and title at their defaults.
 */
package com.evretro.mobile.network.model

import android.os.Parcel
import android.os.Parcelable

data class EvretroError(
    val code: Int = -1,
    val message: String? = "",
    val title: String = "",
    var cause: Throwable? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvretroError> = Creator()

        fun fromThrowable(throwable: Throwable): EvretroError {
            return EvretroError(message = throwable.message, cause = throwable)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
        dest.writeString(title)
        dest.writeSerializable(cause)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<EvretroError> {
        /**
         * title is read with a non-null assertion, matching the non-null String that writeToParcel
         * always writes for it.
         */
        override fun createFromParcel(parcel: Parcel): EvretroError =
            EvretroError(
                code = parcel.readInt(),
                message = parcel.readString(),
                title = parcel.readString()!!,
                cause = parcel.readSerializable() as Throwable?
            )

        override fun newArray(size: Int): Array<EvretroError?> = arrayOfNulls(size)
    }
}
