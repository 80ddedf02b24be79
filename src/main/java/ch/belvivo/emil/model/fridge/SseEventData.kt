/*
 * Carries one server-sent event for a fridge: Gson fills fridge_id, the notification type and
 * optional params from the JSON keys. In a parcel it writes fridgeId as a string, then, for each
 * nullable object, a 0 or 1 marker followed by the value when present. SseEventDataCreator reads
 * the same sequence back.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class SseEventData(
  @b_2(value = "fridge_id") val fridgeId: String? = null,
  @b_2(value = "notification") val notification: SseNotificationType? = null,
  @b_2(value = "params") val params: SseEventDataParams? = null
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SseEventData) return false

    if (fridgeId != other.fridgeId) return false
    if (notification != other.notification) return false
    // params is compared with SseEventDataParams.equals, which looks only at its timeout.
    if (params != other.params) return false

    return true
  }

  override fun hashCode(): Int {
    var result = fridgeId?.hashCode() ?: 0
    result = 31 * result + (notification?.hashCode() ?: 0)
    result = 31 * result + (params?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "SseEventData(fridgeId=$fridgeId, notification=$notification, params=$params)"
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(fridgeId)
    // The marker tells the reader whether a value follows. The enum goes in by its name, so
    // renaming a constant makes valueOf throw for parcels that still hold the old name.
    if (notification == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeString(notification.name)
    }
    if (params == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // The nested params are written inline into this same parcel right after their marker, where
      // the creator expects them.
      params.writeToParcel(out, flags)
    }
  }

  companion object {
    @JvmField
    val CREATOR = SseEventDataCreator()
  }

  class SseEventDataCreator: Parcelable.Creator<SseEventData> {
    override fun newArray(size: Int): Array<SseEventData?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): SseEventData {
      // Kotlin evaluates named arguments in written order, so each readInt consumes its marker
      // just before the matching value is read.
      return SseEventData(
        fridgeId = parcel.readString(),
        notification = if (parcel.readInt() == 0) null else SseNotificationType.valueOf(parcel.readString()!!),
        params = if (parcel.readInt() == 0) null else SseEventDataParams.CREATOR.createFromParcel(parcel)
      )
    }
  }
}
