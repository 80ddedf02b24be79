/*
 * Carries a fridge's address and coordinates decoded from JSON keys and writes them to a Parcel
 * that FridgeLocationCreator reads back field by field in the same order.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class FridgeLocation(
    @b_2("id") val id: String? = null,
    @b_2("name") val name: String? = null,
    @b_2("city") val city: String? = null,
    @b_2("post_code") val postCode: String? = null,
    @b_2("address") val address: String? = null,
    @b_2("latitude") val latitude: Double? = null,
    @b_2("longitude") val longitude: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(city)
        out.writeString(postCode)
        out.writeString(address)

        // Coordinates are boxed and nullable, so each is written as a 0/1 presence int followed by
        // the double only when present.
        out.writeInt(if (latitude == null) 0 else 1)
        latitude?.let {  out.writeDouble(it) }
        out.writeInt(if (longitude == null) 0 else 1)
        longitude?.let {  out.writeDouble(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FridgeLocation> = FridgeLocationCreator()
    }

    class FridgeLocationCreator : Parcelable.Creator<FridgeLocation> {
        /**
         * For a location with latitude null, the reader sees flag 0, returns null and consumes no
         * double, so the next int read is the longitude flag; swapping any read breaks every later
         * field.
         */
        override fun createFromParcel(parcel: Parcel): FridgeLocation {
            return FridgeLocation(
                id = parcel.readString(),
                name = parcel.readString(),
                city = parcel.readString(),
                postCode = parcel.readString(),
                address = parcel.readString(),
                latitude = if (parcel.readInt() == 0) null else parcel.readDouble(),
                longitude = if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<FridgeLocation?> {
            return arrayOfNulls(size)
        }
    }
}
