/*
 * Holds an error code and message, filled by Gson from error_code and error_message, and parcelled
 * as two strings that createFromParcel reads back in the same order; TokenResponse nests it inline
 * in its own parcel.
 */
package ch.belvivo.emil.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2

data class ErrorResponse(
    @b_2("error_code")
    val errorCode: String? = null,
    @b_2("error_message")
    val errorMessage: String? = null
): Parcelable {
    companion object CREATOR: Parcelable.Creator<ErrorResponse> {
        override fun createFromParcel(p: Parcel): ErrorResponse {
            return ErrorResponse(p.readString(), p.readString())
        }

        override fun newArray(size: Int): Array<out ErrorResponse?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p: Parcel, t: Int) {
        p.writeString(errorCode)
        p.writeString(errorMessage)
    }
}
