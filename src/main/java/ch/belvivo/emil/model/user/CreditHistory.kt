/*
 * Holds one credit movement mapped from JSON by Gson, with its type, creation time and amount, and
 * copies it across Parcels. The type is written as its enum name, the time as a Serializable Date
 * and the amount as a double, and the same order is read back.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2
import java.util.Date

@Keep
data class CreditHistory(
    @b_2("type")
    val transaction_type: CREDIT_HISTORY_TYPE = CREDIT_HISTORY_TYPE.UNKNOWN,
    @b_2("datetime_created")
    val datetimeCreated: Date = Date(),
    @b_2("amount")
    val amount: Double = 0.0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(transaction_type.name)
            writeSerializable(datetimeCreated)
            writeDouble(amount)
        }
    }

    companion object CREATOR : Parcelable.Creator<CreditHistory> {
        override fun createFromParcel(parcel: Parcel): CreditHistory {
            // CreditTransactionData calls this for each history entry, so it must read exactly
            // what writeToParcel wrote.
            return CreditHistory(
                CREDIT_HISTORY_TYPE.valueOf(parcel.readString()!!),
                parcel.readSerializable() as Date,
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<CreditHistory?> {
            return arrayOfNulls(size)
        }
    }
}
