/*
 * Pairs a voucher id with its code, both optional, for Gson serialization and for passing as a
 * Parcelable; @Keep stops shrinking from removing the class.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class VoucherRedeemData(
    @field:b_2("voucher_id")
    val voucherId: String?,
    @field:b_2("code")
    val code: String?,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<VoucherRedeemData> {
        override fun createFromParcel(parcel: Parcel) = VoucherRedeemData(
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<VoucherRedeemData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * writeString and readString carry null, so null fields round-trip, and the read order matches
     * this write order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(voucherId)
            writeString(code)
        }
    }
}
