/*
 * Holds a fridge status and an optional reason, filled by Gson from the JSON keys "reason" and
 * "id" and passed between Android components as a Parcelable. writeToParcel writes the reason
 * first, then a 0/1 presence flag, then the status's enum name. The private Parcel constructor
 * reads these back in the same order, so the two must change together.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class FridgeState(

    @JsonName("reason") val reason: String? = null,
    @JsonName("id") val fridgeStatus: FridgeStatus? = null

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(reason)
            // A 0 flag marks a null status; otherwise the constant's name follows, and valueOf on
            // read throws if that name is no longer a FridgeStatus constant.
            if (fridgeStatus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(fridgeStatus.name)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FridgeState> =
            object : Parcelable.Creator<FridgeState> {
                override fun createFromParcel(parcel: Parcel): FridgeState {
                    return FridgeState(parcel)
                }

                override fun newArray(size: Int): Array<FridgeState?> {
                    return arrayOfNulls(size)
                }
            }
    }

    private constructor(parcel: Parcel) : this(
        reason = parcel.readString(),
        fridgeStatus = if (parcel.readInt() == 0) null else FridgeStatus.valueOf(parcel.readString()!!)
    )
}
