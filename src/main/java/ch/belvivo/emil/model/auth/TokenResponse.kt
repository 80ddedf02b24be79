/*
 * Carries token fields decoded by Gson and passes them around as a Parcelable; writeToParcel and
 * createFromParcel must walk the fields in one order, with a 0/1 flag ahead of each nullable
 * non-string field.
 */
package ch.belvivo.emil.model.auth

import android.os.Parcel
import android.os.Parcelable
import ch.belvivo.emil.model.ErrorResponse
import com.google.gson.annotations.SerializedName as b_2
import kotlin.jvm.Transient

/**
 * errorResponse is transient, so Gson never sets it from JSON, yet it still goes into the parcel.
 */
data class TokenResponse(
    @b_2("access_token")
    val accessToken: String? = null,
    @b_2("refresh_token")
    val refreshToken: String? = null,
    @b_2("scope")
    val scope: String? = null,
    @b_2("token_type")
    val tokenType: String? = null,
    @b_2("expires_in")
    val expiresIn: Int? = null,
    @b_2("user_id")
    val userId: String? = null,
    @Transient
    val errorResponse: ErrorResponse? = null,
): Parcelable {
    companion object CREATOR: Parcelable.Creator<TokenResponse> {

        /**
         * expiresIn reads its flag before the value; errorResponse likewise reads a flag, then
         * lets ErrorResponse read its two strings.
         */
        override fun createFromParcel(p: Parcel) = TokenResponse(
            accessToken = p.readString(),
            refreshToken =  p.readString(),
            scope = p.readString(),
            tokenType = p.readString(),
            expiresIn = if (p.readInt() == 0) null else p.readInt(),
            userId = p.readString(),
            errorResponse = if (p.readInt() == 0) null else ErrorResponse.CREATOR.createFromParcel(p)
        )

        override fun newArray(size: Int): Array<out TokenResponse?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, t: Int) {
        p.writeString(accessToken)
        p.writeString(refreshToken)
        p.writeString(scope)
        p.writeString(tokenType)
        // Example: 3600 writes 1 then 3600, while null writes only 0.
        if (expiresIn == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeInt(expiresIn)
        }
        p.writeString(userId)
        if (errorResponse == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            errorResponse.writeToParcel(p, t)
        }
    }

}
