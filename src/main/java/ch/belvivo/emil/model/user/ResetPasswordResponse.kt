/*
 * Wraps the message of a password reset reply and parcels it as a single string. createFromParcel
 * reads that string back with !!, so a null message would throw.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2

data class ResetPasswordResponse(@b_2("message") val message: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordResponse> {
        override fun createFromParcel(parcel: Parcel): ResetPasswordResponse {
            return ResetPasswordResponse(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ResetPasswordResponse?> {
            return arrayOfNulls(size)
        }
    }
}
