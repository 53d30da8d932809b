/*
 * Holds a brand name with its checked state and can pass between Android components as a
 * Parcelable.
 */
package com.dranono.pay1distributor.UI.dhanak.model

import android.os.Parcel
import android.os.Parcelable

data class BrandListDhanak(var name:String, var isChecked:Boolean) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: the name, then one byte where any
     * non-zero value means checked.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BrandListDhanak> {
        override fun createFromParcel(parcel: Parcel): BrandListDhanak {
            return BrandListDhanak(parcel)
        }

        override fun newArray(size: Int): Array<BrandListDhanak?> {
            return arrayOfNulls(size)
        }
    }


}
