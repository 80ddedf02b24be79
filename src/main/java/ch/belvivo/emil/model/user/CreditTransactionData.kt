/*
 * Holds a credit balance, its currency and the CreditHistory entries behind it, mapped from JSON
 * by Gson, and shows the balance as a list row title. Parceling writes the total, the currency and
 * then an entry count, followed by each entry written inline by CreditHistory.writeToParcel.
 * createFromParcel reads the count and calls CreditHistory.CREATOR that many times, so the two
 * classes' layouts must stay in step.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2
import java.text.DecimalFormat
import items.ListItem

@Keep
data class CreditTransactionData(
    @b_2("total_amount")
    val totalAmount: Double = 0.0,
    @b_2("currency")
    val currency: String = "CHF",
    @b_2("history")
    val history: List<CreditHistory> = emptyList()
) : Parcelable, ListItem {

    override val title: String
        get() {
            // Formats to two decimals, so CHF with 12.5 gives "CHF 12.50". The decimal symbols
            // follow the default locale, and if formatting throws the raw double is used.
            return try {
                "$currency ${DecimalFormat("#0.00").format(totalAmount)}"
            } catch (e: Exception) {
                "$currency $totalAmount"
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeDouble(totalAmount)
            writeString(currency)
            // The count comes first so the reader knows how many entries follow. An empty list
            // writes 0 and reads back as an empty list.
            writeInt(history.size)
            history.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CreditTransactionData> {
        override fun createFromParcel(parcel: Parcel): CreditTransactionData {
            return with(parcel) {
                val totalAmount = parcel.readDouble()
                val currency = parcel.readString()!!
                val size = readInt()
                val history = ArrayList<CreditHistory>(size)

                for (i in 0 until size) {
                    history.add(CreditHistory.CREATOR.createFromParcel(parcel))
                }
                CreditTransactionData(
                    totalAmount,
                    currency,
                    history
                )
            }
        }

        override fun newArray(size: Int): Array<CreditTransactionData?> {
            return arrayOfNulls(size)
        }
    }
}
