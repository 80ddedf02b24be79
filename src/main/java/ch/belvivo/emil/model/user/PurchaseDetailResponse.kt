/*
 * Carries the detail of one purchase, including its bought products and its payment method, and
 * moves it through a Parcel. writeToParcel writes price, currency and date, then a product count
 * followed by each PurchaseItem through that item's own writeToParcel. After that come the
 * transaction id, the payment type as its enum name, and the two remaining strings.
 * createFromParcel reads everything back in exactly this order, and the secondary constructor
 * fills every field with an empty value.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2
import java.util.Date

data class PurchaseDetailResponse(
    @b_2("total_price") val totalPrice: Double,
    @b_2("currency") val currency: String,
    @b_2("completed_date") val completedDate: Date,
    @b_2("products") val products: List<PurchaseItem>,
    @b_2("transaction_id") val transactionId: String,
    @b_2("payment_method_type") val paymentMethodType: PaymentMethodType,
    @b_2("payment_method_number") val paymentCardNumber: String,
    @b_2("payment_method_display_text") val paymentMethodDisplayText: String
) : Parcelable {
    constructor() : this(
        0.0,
        "",
        Date(),
        emptyList(),
        "",
        PaymentMethodType.UNKNOWN,
        "",
        ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(totalPrice)
        parcel.writeString(currency)
        parcel.writeSerializable(completedDate)
        // Products are written as a count followed by each item
        parcel.writeInt(products.size)
        for (item in products) {
            // Each item writes its own record, including its trailing optional fields, so the
            // reader must use PurchaseItem.CREATOR to consume the same values.
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(transactionId)
        // The cast to a nullable type lets a null that reaches this field at runtime be written as
        // UNKNOWN instead of failing on name.
        parcel.writeString(((paymentMethodType as PaymentMethodType?) ?: PaymentMethodType.UNKNOWN).name)
        parcel.writeString(paymentCardNumber)
        parcel.writeString(paymentMethodDisplayText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseDetailResponse> {
        override fun createFromParcel(parcel: Parcel): PurchaseDetailResponse {
            val totalPrice = parcel.readDouble()
            val currency = parcel.readString()
            val completedDate = parcel.readSerializable() as Date
            // Example: two products are written as 2 and then two item records, so this loop reads
            // two items and the next string is the transaction id.
            val size = parcel.readInt()
            val products = ArrayList<PurchaseItem>(size)
            for (i in 0 until size) {
                products.add(PurchaseItem.CREATOR.createFromParcel(parcel))
            }
            val transactionId = parcel.readString()
            // valueOf throws IllegalArgumentException for a name that matches no PaymentMethodType
            // constant.
            val paymentMethodType = PaymentMethodType.valueOf(parcel.readString()!!)
            val paymentCardNumber = parcel.readString()
            val paymentMethodDisplayText = parcel.readString()
            return PurchaseDetailResponse(
                totalPrice,
                currency!!,
                completedDate,
                products,
                transactionId!!,
                paymentMethodType,
                paymentCardNumber!!,
                paymentMethodDisplayText!!
            )
        }

        override fun newArray(size: Int): Array<PurchaseDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
