/*
 * Carries a payment method, a merchant id and a currency as three JSON-mapped strings, and parcels
 * them in that order. All three are non-null, and createFromParcel reads them back by position, so
 * its read order must match writeToParcel exactly.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class DatatransMobileTokenData(
    @b_2("payment_method")
    val paymentMethod: String,
    @b_2("merchant_id")
    val merchantId: String,
    @b_2("currency")
    val currency: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        with(parcel) {
            writeString(paymentMethod)
            writeString(merchantId)
            writeString(currency)
        }
    }

    companion object CREATOR : Parcelable.Creator<DatatransMobileTokenData> {
        override fun createFromParcel(parcel: Parcel): DatatransMobileTokenData {
            // The !! would throw on a null here, but writeToParcel never writes one because every
            // field is non-null.
            return DatatransMobileTokenData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DatatransMobileTokenData?> {
            return arrayOfNulls(size)
        }
    }
}
