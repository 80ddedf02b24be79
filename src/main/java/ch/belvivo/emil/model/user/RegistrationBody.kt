/*
 * Carries sign-up data sent as JSON under snake_case names and parcels its seven strings in
 * declaration order. It has no no-argument constructor, so every value except the nullable
 * inviterId must be supplied when it is built.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2

data class RegistrationBody(
    @b_2("first_name") val firstName: String,
    @b_2("last_name") val lastName: String,
    @b_2("email") val email: String,
    @b_2("password") val password: String,
    @b_2("country_iso") val countryIso: String,
    @b_2("newsletter") val newsletter: String,
    @b_2("inviter_id") val inviterId: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(countryIso)
        parcel.writeString(newsletter)
        parcel.writeString(inviterId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegistrationBody> {
        override fun createFromParcel(parcel: Parcel): RegistrationBody {
            // The first six reads use !!, so a null in any of those positions throws
            // NullPointerException. Only inviterId may come back null.
            return RegistrationBody(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RegistrationBody?> {
            return arrayOfNulls(size)
        }
    }
}
