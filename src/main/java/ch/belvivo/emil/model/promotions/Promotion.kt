/*
 * Holds one promotion decoded from JSON, with its dates, discount, images, text and list of emils,
 * and lets Android pass it between components as a Parcelable. writeToParcel and createFromParcel
 * form a pair: the reader takes values in exactly the order the writer puts them, so any field
 * added or moved must change both.
 */
package ch.belvivo.emil.model.promotions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2
import java.util.Date

/**
 * Every property is nullable or defaulted, so a missing JSON key leaves null. fridgeName is
 * transient, so Gson skips it by default, yet it still travels through the parcel.
 */
data class Promotion(

        @b_2("end_date")
        val endDate: Date? = null,

        @b_2("emils")
        val emils: List<String>? = null,

        @b_2("id")
        val id: String? = null,

        @b_2("home_background_image")
        val homeBackgroundImage: String? = null,

        @b_2("emil_inventory_image")
        val emilInventoryImage: String? = null,

        @b_2("text")
        val text: String? = null,

        @b_2("discount_percent")
        val discountPercent: Int? = null,

        @b_2("start_date")
        val startDate: Date? = null,

        @Transient
        var fridgeName: String? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(endDate)
        dest.writeStringList(emils)
        dest.writeString(id)
        dest.writeString(homeBackgroundImage)
        dest.writeString(emilInventoryImage)
        dest.writeString(text)
        // A leading 0/1 marks whether a discount value follows
        if (discountPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For discountPercent 15 the parcel gets 1 then 15, and createFromParcel reads the 1
            // and then 15. A null discount writes only the 0, and no second int is read.
            dest.writeInt(discountPercent)
        }
        dest.writeSerializable(startDate)
        dest.writeString(fridgeName)
    }

    companion object CREATOR : Parcelable.Creator<Promotion> {
        override fun createFromParcel(parcel: Parcel): Promotion {
            return Promotion(
                    parcel.readSerializable() as Date?,
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readSerializable() as Date?,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Promotion?> {
            return arrayOfNulls(size)
        }
    }
}
