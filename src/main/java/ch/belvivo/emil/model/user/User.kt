/*
 * Holds a user's profile as Gson decodes it, with every field nullable so missing JSON keys stay
 * null, and derives billing values from the country code. As a Parcelable, writeToParcel stores
 * each nullable Boolean and the newsletter enum as a 0/1 presence int followed by the value, and
 * createFromParcel reads the same sequence back, so the two must change together.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2

data class User(
    @field:b_2("has_payment_method")
    private val hasPaymentMethod: Boolean? = null,

    @field:b_2("last_name")
    val lastName: String? = null,

    @field:b_2("id")
    val userId: String? = null,

    @field:b_2("first_name")
    val firstName: String? = null,

    @field:b_2("email")
    val email: String? = null,

    @field:b_2("country_iso")
    val countryIso: String? = null,

    @field:b_2("promotion_pushes")
    val promotionPushes: Boolean? = null,

    @field:b_2("product_pushes")
    val productPushes: Boolean? = null,

    @field:b_2("newsletter")
    val newsletter: NewsLetterSubscriptionState? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * With all fields null, hasUserId is false, getHasPaymentMethod is false and the currency
         * is CHF.
         */
        val EMPTY = User()

        /**
         * takeIf turns a 0 flag into null and skips the value read; a 1 flag reads the next int,
         * where any non-zero value means true.
         */
        override fun createFromParcel(parcel: Parcel) = User(
            parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
            parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
            parcel.readInt().takeIf { it != 0 }?.run {
                // valueOf needs the exact enum name written by writeToParcel and throws
                // IllegalArgumentException for any other string.
                NewsLetterSubscriptionState.valueOf(parcel.readString()!!)
            }
        )

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    fun hasUserId(): Boolean {
        // Null, empty or whitespace-only ids such as "  " all count as no id.
        return !userId.orEmpty().isBlank()
    }

    fun getHasPaymentMethod() = hasPaymentMethod ?: false

    // Germany is billed in EUR, every other country in CHF
    fun getCurrencyCode(): String = if (countryIso.equals("DE")) "EUR" else "CHF"

    /**
     * This uses the same case-sensitive match as getCurrencyCode, so a null or lowercase "de"
     * countryIso gets the second number.
     */
    fun getProductNumber(): String = if (countryIso.equals("DE")) "3000018477" else "3000016663"

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            hasPaymentMethod?.let { pay ->
                writeInt(1)
                writeInt(if (pay) 1 else 0)
            } ?: writeInt(0)
            writeString(lastName)
            writeString(userId)
            writeString(firstName)
            writeString(email)
            writeString(countryIso)
            promotionPushes?.let { pushes ->
                writeInt(1)
                writeInt(if (pushes) 1 else 0)
            } ?: writeInt(0)
            productPushes?.let { pushes ->
                writeInt(1)
                writeInt(if (pushes) 1 else 0)
            } ?: writeInt(0)
            newsletter?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
        }
    }
}
