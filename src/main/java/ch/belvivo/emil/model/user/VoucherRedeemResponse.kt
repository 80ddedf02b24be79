/*
 * Holds the amount and currency that Gson decodes from a voucher redemption, and parcels them as a
 * double followed by the currency's name.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class VoucherRedeemResponse(
    @field:b_2("amount")
    val amount: Double,
    @field:b_2("currency")
    val currency: Currency,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<VoucherRedeemResponse> {
        /**
         * Currency is rebuilt with valueOf from the name written by writeToParcel, so this read
         * must follow the double in the same order.
         */
        override fun createFromParcel(parcel: Parcel) = VoucherRedeemResponse(
            parcel.readDouble(),
            Currency.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<VoucherRedeemResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeDouble(amount)
            writeString(currency.name)
        }
    }
}
