/*
 * Wraps the single optional timeout string that Gson takes from the "timeout" key of an event's
 * params. SseEventData writes and reads it inline inside its own parcel, after a presence marker.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class SseEventDataParams(
  @b_2(value = "timeout") val timeout: String? = null
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SseEventDataParams) return false

    if (timeout != other.timeout) return false

    return true
  }

  override fun hashCode(): Int {
    // Uses the timeout's own hash, or 0 when it is null, which matches equals comparing only the
    // timeout.
    return timeout?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "SseEventDataParams(timeout=$timeout)"
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    // Because this sits inside the parent's parcel, any field added here must be read in the same
    // order by the creator below.
    out.writeString(timeout)
  }

  companion object {
    @JvmField
    val CREATOR = SseEventDataParamsCreator()
  }

  class SseEventDataParamsCreator: Parcelable.Creator<SseEventDataParams> {
    override fun newArray(size: Int): Array<SseEventDataParams?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): SseEventDataParams {
      return SseEventDataParams(
        timeout = parcel.readString()
      )
    }
  }
}
