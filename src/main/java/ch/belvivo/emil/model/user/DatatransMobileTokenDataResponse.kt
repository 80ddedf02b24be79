/*
 * Wraps the single token string from a JSON reply and parcels it as one string.
 */
package ch.belvivo.emil.model.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class DatatransMobileTokenDataResponse(
    @b_2("datatrans_mobile_token")
    val datatransMobileToken: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // The token is the only value written, which matches the single readString in
        // createFromParcel.
        parcel.writeString(datatransMobileToken)
    }

    /** The token, for callers that read it as a getter call. */
    @JvmName("datatransMobileTokenValue")
    fun getDatatransMobileToken(): String = datatransMobileToken

    companion object CREATOR : Parcelable.Creator<DatatransMobileTokenDataResponse> {
        override fun createFromParcel(parcel: Parcel): DatatransMobileTokenDataResponse {
            return DatatransMobileTokenDataResponse(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DatatransMobileTokenDataResponse?> {
            return arrayOfNulls(size)
        }
    }
}
