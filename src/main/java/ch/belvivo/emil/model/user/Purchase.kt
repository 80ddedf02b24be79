/*
 * Holds one purchase summary read from JSON under the serialized names and carries it between
 * Android components as a Parcelable. Every constructor parameter has a default, so a no-argument
 * constructor also exists. writeToParcel and CREATOR.createFromParcel must handle id, date,
 * company, price and currency in this same order. In lists, the purchase is titled by its
 * completion date formatted through dateTimeFormat.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import items.ListItem as TitledItem
import app.ui.util.dateTimeFormat
import com.google.gson.annotations.SerializedName as b_2
import java.util.Date

@Keep
data class Purchase(
    @b_2("id") val id: String = "",
    @b_2("completed_date") val completedDate: Date = Date(),
    @b_2("company_name") val companyName: String = "",
    @b_2("total_price") val totalPrice: Double = 0.0,
    @b_2("currency") val currency: String = "CHF"
) : Parcelable, TitledItem {
    // The formatted completion date serves as the title
    override val title: String
        get() = dateTimeFormat.format(completedDate)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The Date goes in as a Serializable, so the reader gets it back with readSerializable and
        // must cast it to Date.
        parcel.writeSerializable(completedDate)
        parcel.writeString(companyName)
        parcel.writeDouble(totalPrice)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Purchase> {
        override fun createFromParcel(parcel: Parcel): Purchase {
            // Reads follow the write order exactly, and a string that came back null would make
            // its !! throw.
            return Purchase(
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Purchase?> {
            return arrayOfNulls(size)
        }
    }
}
