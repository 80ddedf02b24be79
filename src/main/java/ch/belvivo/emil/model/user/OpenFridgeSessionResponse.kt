/*
 * Holds a session id, a token, a user id and expiry and creation dates from a JSON reply, and
 * parcels them. Every field is nullable and defaults to null. Strings go through writeString and
 * dates through writeSerializable, in constructor order. createFromParcel reads them back in the
 * same order without !!, so any null comes back as null.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2
import java.util.Date

data class OpenFridgeSessionResponse(
    @b_2("session_id")
    val openFridgeSessionId: String? = null,
    @b_2("session_token")
    val openFridgeSessionToken: String? = null,
    @b_2("user_id")
    private val userId: String? = null,
    @b_2("expire_date")
    private val expireDate: Date? = null,
    @b_2("created_date")
    private val createdDate: Date? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        with(parcel) {
            writeString(openFridgeSessionId)
            writeString(openFridgeSessionToken)
            writeString(userId)
            // writeSerializable accepts null, so an absent date is read back as null through the
            // Date? cast.
            writeSerializable(expireDate)
            writeSerializable(createdDate)
        }
    }

    companion object CREATOR : Parcelable.Creator<OpenFridgeSessionResponse> {
        override fun createFromParcel(parcel: Parcel): OpenFridgeSessionResponse {
            return OpenFridgeSessionResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<OpenFridgeSessionResponse?> {
            return arrayOfNulls(size)
        }
    }
}
