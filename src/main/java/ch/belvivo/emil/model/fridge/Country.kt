/*
 * Holds a country's id, name and ISO name as decoded by Gson, and parcels the nullable id as a 0/1
 * flag followed by the value when present, then both strings in the order createFromParcel reads
 * them.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class Country(
    @b_2("id")
    val id: Int? = null,
    @b_2("name")
    val name: String? = null,
    @b_2("iso_name")
    val isoName: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(p: Parcel) = with(p) {
            Country(
                id = if (readInt() == 0) null else readInt(),
                name = readString(),
                isoName = readString()
            )
        }

        override fun newArray(size: Int): Array<out Country?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, t: Int) = with(p) {
        // The let block yields Unit, which is not null, so the elvis writes 0 only when id is
        // null.
        id?.let {
            writeInt(1)
            writeInt(id)
        } ?: writeInt(0)
        writeString(name)
        writeString(isoName)
        Unit
    }


}
