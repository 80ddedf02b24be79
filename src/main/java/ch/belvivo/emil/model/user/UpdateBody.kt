/*
 * Carries the profile update a user submits, as non-null fields that Gson maps to snake_case JSON
 * keys, and lets it pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2

data class UpdateBody(
    @field:b_2("first_name")
    val firstName: String,

    @field:b_2("last_name")
    val lastName: String,

    @field:b_2("email")
    val email: String,

    @field:b_2("old_password")
    val password: String,

    @field:b_2("promotion_pushes")
    val promotionPushes: Boolean,

    @field:b_2("product_pushes")
    val productPushes: Boolean,

    @field:b_2("newsletter")
    val newsletter: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UpdateBody> {
        /**
         * Each readString result is forced non-null because every string field is non-null, and
         * the booleans come back from the 1/0 ints that writeToParcel stores.
         */
        override fun createFromParcel(parcel: Parcel) = UpdateBody(
            parcel.readString()!!,  // firstName
            parcel.readString()!!,  // lastName
            parcel.readString()!!,  // email
            parcel.readString()!!,  // password
            parcel.readInt() != 0, // promotionPushes
            parcel.readInt() != 0, // productPushes
            parcel.readString()!!,  // newsletter
        )

        override fun newArray(size: Int): Array<UpdateBody?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(email)
        out.writeString(password)
        out.writeInt(if (promotionPushes) 1 else 0)
        out.writeInt(if (productPushes) 1 else 0)
        out.writeString(newsletter)
    }
}
