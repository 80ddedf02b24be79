/*
 * Describes a manufacturer with an optional id, name, address and country, filled by Gson from
 * JSON and passed between Android components as a Parcelable. Each nullable non-string field is
 * preceded by a 0/1 presence flag, while the strings are written directly. The private constructor
 * reads the fields in exactly the write order: flag and id, name, address, then flag and country.
 * Reordering either side shifts every later read.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class Manufacture(

    @JsonName("id") val id: Int? = null,
    @JsonName("name") val name: String? = null,
    @JsonName("address") val address: String? = null,
    @JsonName("country") val country: Country? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }
            writeString(name)
            writeString(address)

            if (country == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Country writes its fields inline into this same parcel, and Country.CREATOR
                // reads them back from the current position during construction.
                country.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Manufacture> =
            object : Parcelable.Creator<Manufacture> {
                override fun createFromParcel(parcel: Parcel): Manufacture {
                    return Manufacture(parcel)
                }

                override fun newArray(size: Int): Array<Manufacture?> {
                    return arrayOfNulls(size)
                }
            }
    }

    private constructor(parcel: Parcel) : this(
        id = if (parcel.readInt() == 0) null else parcel.readInt(),
        name = parcel.readString(),
        address = parcel.readString(),
        country = if (parcel.readInt() == 0) null else Country.CREATOR.createFromParcel(parcel)
    )
}
