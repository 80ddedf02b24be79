/*
 * Carries a push notification's title, text and optional deep link, and parcels them in a fixed
 * order. It also inspects the deep link to decide whether a credit badge or a purchase badge
 * should be shown.
 */
package ch.belvivo.emil.model.ui

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class PushMessage(

        val contentTitle: String = "",

        val contentText: String = "",

        @b_2("deep_link")
        val deepLink: String? = null

) : Parcelable {

    companion object {

        val invalidPushMessage = PushMessage()

        @JvmField
        val CREATOR: Parcelable.Creator<PushMessage> = object : Parcelable.Creator<PushMessage> {
            override fun createFromParcel(parcel: Parcel): PushMessage {
                return PushMessage(
                        parcel.readString() as String,
                        parcel.readString() as String,
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PushMessage?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Data-class equality compares fields, so this is true for any message with an empty title,
     * empty text and a null deep link, not only for the shared instance.
     */
    fun isInvalidPushMessage() = this == invalidPushMessage


    /*
        OPTIONAL BADGE FILTER
        the deep link's path has to contain the target segment
        (credits; order or orders for the purchase badge)
        and its query has to carry badge=true
     */
    fun shouldShowCreditBadge(): Boolean {
        val uri = this.deepLink?.let { Uri.parse(it) }
        val showBadge = uri?.getQueryParameter("badge")
        return uri?.pathSegments?.contains("credits") == true
                && showBadge == "true"
    }

    fun shouldShowPurchaseBadge(): Boolean {
        val uri = this.deepLink?.let { Uri.parse(it) }
        val showBadge = uri?.getQueryParameter("badge")
        // Segments must equal order or orders exactly, so a path such as /orderHistory does not
        // match.
        return (uri?.pathSegments?.contains("order") == true || uri?.pathSegments?.contains("orders") == true)
                && showBadge == "true"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentTitle)
        dest.writeString(contentText)
        dest.writeString(deepLink)
    }
}
