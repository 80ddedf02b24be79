/*
 * Describes one product line of a purchase, titled by its name in lists, and parcels it field by
 * field. The three body properties sit outside the primary constructor, so the data class's
 * equals, hashCode, copy and toString ignore them. In the parcel they follow the seven constructor
 * fields, and createFromParcel sets them in an also block after building the item.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import items.ListItem as TitledItem
import com.google.gson.annotations.SerializedName as b_2

data class PurchaseItem(
    @b_2("id") val id: String,
    @b_2("image") val image: String?,
    @b_2("price") val price: Double,
    @b_2("name") val name: String,
    @b_2("currency") val currency: String,
    @b_2("category") val category: String,
    @b_2("storno") val storno: Boolean
) : Parcelable, TitledItem {
    override val title: String
        get() = name

    /** ERP id of the company that sold the item; a rating of the item sends it. */
    @b_2("companyERPId") var companyERPId: String? = null

    /** ERP id of the offer the item was bought under; a rating of the item sends it. */
    @b_2("offerErpId") var offerErpId: String? = null

    /** When the purchase was booked. */
    @b_2("postingDate") var postingDate: Date? = null

    constructor() : this(
        "",
        null,
        0.0,
        "",
        "",
        "",
        false
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeDouble(price)
        parcel.writeString(name)
        parcel.writeString(currency)
        parcel.writeString(category)
        // The Boolean is stored as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (storno) 1 else 0)
        parcel.writeString(companyERPId)
        parcel.writeString(offerErpId)
        // A missing posting date is written as -1, so this field always takes one long in the
        // record.
        parcel.writeLong(postingDate?.time ?: -1L)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseItem> {
        override fun createFromParcel(parcel: Parcel): PurchaseItem {
            return PurchaseItem(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            ).also { item ->
                item.companyERPId = parcel.readString()
                item.offerErpId = parcel.readString()
                // Example: a stored 5000 becomes Date(5000), while -1 fails takeIf and leaves
                // postingDate null.
                item.postingDate = parcel.readLong().takeIf { it >= 0 }?.let(::Date)
            }
        }

        override fun newArray(size: Int): Array<PurchaseItem?> {
            return arrayOfNulls(size)
        }
    }
}
