/*
 * Holds a user id and a session id and token for a request body, all nullable, and parcels them as
 * three strings in declaration order. The no-argument constructor makes all three null. Because
 * readString gives back null for a string written as null, nulls survive the round trip.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2

data class QrRequestBody(
    @b_2("user_id") val userId: String?,
    @b_2("session_id") val openFridgeSessionId: String?,
    @b_2("session_token") val openFridgeSessionToken: String?
) : Parcelable {
    constructor() : this(null, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(openFridgeSessionId)
        parcel.writeString(openFridgeSessionToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QrRequestBody> {
        override fun createFromParcel(parcel: Parcel): QrRequestBody {
            return QrRequestBody(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<QrRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}
