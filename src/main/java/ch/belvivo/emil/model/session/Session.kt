/*
 * Holds login tokens, credentials and the signed-in User, and lets Android pass them between
 * components as a Parcelable. The five strings are written first and then the User writes itself
 * into the same parcel. createFromParcel reads them back in that same order and hands the rest of
 * the parcel to User.CREATOR.
 */
package ch.belvivo.emil.model.session

import android.os.Parcel
import android.os.Parcelable
import ch.belvivo.emil.model.user.User
import com.google.gson.annotations.SerializedName as b_2

data class Session(

        @b_2("access_token")
        val accessToken: String = "",

        @b_2("refresh_token")
        val refreshToken: String = "",

        @b_2("username")
        val username: String = "",

        @b_2("password")
        val password: String = "",

        @b_2("user_id")
        val userId: String = "",

        @b_2("user")
        val user: User = User.EMPTY

) : Parcelable {
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(accessToken)
                parcel.writeString(refreshToken)
                parcel.writeString(username)
                parcel.writeString(password)
                parcel.writeString(userId)
                user.writeToParcel(parcel, flags)
        }

        companion object CREATOR : Parcelable.Creator<Session> {
                override fun createFromParcel(parcel: Parcel): Session {
                        // Each read is cast to String, which throws if the parcel holds null at
                        // that point. The writer stores only these non-null properties, which
                        // default to empty strings.
                        return Session(
                                parcel.readString() as String,
                                parcel.readString() as String,
                                parcel.readString() as String,
                                parcel.readString() as String,
                                parcel.readString() as String,
                                User.CREATOR.createFromParcel(parcel)
                        )
                }

                override fun newArray(size: Int): Array<Session?> {
                        return arrayOfNulls(size)
                }
        }
}
