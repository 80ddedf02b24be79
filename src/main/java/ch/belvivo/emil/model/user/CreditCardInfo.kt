/*
 * Holds one stored payment card mapped from JSON by Gson through the b_2 keys, shows it as a list
 * row, and copies it across Android Parcels. writeToParcel writes the seven fields in constructor
 * order, and createFromParcel reads them back by position in that same order, so adding, removing
 * or reordering a field means changing both. The enum travels as its constant name and isDefault
 * as an Int 1 or 0.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2
import items.ListItem

@Keep
data class CreditCardInfo(
    @b_2("brand_payment_method")
    val brandPaymentMethod: PaymentMethodType = PaymentMethodType.UNKNOWN,
    @b_2("default")
    val isDefault: Boolean = false,
    @b_2("exp_month")
    val expMonth: Int = 0,
    @b_2("id")
    val id: String = "",
    @b_2("exp_year")
    val expYear: Int = 0,
    @b_2("display_text")
    val displayText: String = "",
    @b_2("holder_name")
    val holderName: String? = ""
) : Parcelable, ListItem {

    override val title: String
        get() {
            // The row title is the bare enum constant name, so a default card shows UNKNOWN.
            return brandPaymentMethod.name
        }

    val expiryDate: String
        get() {
            // There is no zero padding: expMonth 3 and expYear 27 give "3/27", and the defaults
            // give "0/0".
            return "$expMonth/$expYear"
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(brandPaymentMethod.name)
            writeInt(if (isDefault) 1 else 0)
            writeInt(expMonth)
            writeString(id)
            writeInt(expYear)
            writeString(displayText)
            writeString(holderName)
        }
    }

    companion object CREATOR : Parcelable.Creator<CreditCardInfo> {
        override fun createFromParcel(parcel: Parcel): CreditCardInfo {
            // holderName alone is read without !!, so a null holder name comes back as null.
            return CreditCardInfo(
                PaymentMethodType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CreditCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
