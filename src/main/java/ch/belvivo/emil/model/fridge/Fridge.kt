/*
 * Describes one fridge as decoded from JSON keys, plus two fields the app fills in itself, and
 * moves it between Android components as a Parcel. writeToParcel and
 * FridgeCreator.createFromParcel must handle the same fields in the same order, with each nullable
 * nested object preceded by a 0/1 presence flag. A shared all-default instance marks an invalid
 * fridge, and the derived getters turn nullable fields into display strings.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2
import items.ListItem
import java.util.Date

@Keep
data class Fridge(
    @b_2("id") val id: String? = null,
    @b_2("name") val name: String? = null,
    @b_2("temperature") val temperature: String? = null,
    @b_2("pub_key") val publicKey: String? = null,
    @b_2("location") val location: FridgeLocation? = null,
    @b_2("state") val state: FridgeState? = null,
    @b_2("manufactory") val manufacture: Manufacture? = null,
    @b_2("public") val `public`: Boolean? = null,
    @b_2("display_in_range_only") val displayInRangeOnly: Boolean = false,
    @b_2("qr_code_only") val qrCodeOnly: Boolean = false,
    @b_2("is_favorite") val isFavorite: Boolean = false,

    // added by app
    var calculatedDistanceToFridge: Double = -1e4,
    var lastOpenDate: Date? = null
) : Parcelable, ListItem {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the wire format: each nullable nested object or Boolean gets an int flag
     * (0 absent, 1 present), followed by its payload only when present, so the reader knows
     * whether to consume it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(temperature)
        out.writeString(publicKey)
        out.writeInt(if (location == null) 0 else 1)
        location?.writeToParcel(out, flags)
        out.writeInt(if (state == null) 0 else 1)
        state?.writeToParcel(out, flags)
        out.writeInt(if (manufacture == null) 0 else 1)
        manufacture?.writeToParcel(out, flags)
        out.writeInt(if (`public` == null) 0 else 1)
        `public`?.let { out.writeInt(if (it) 1 else 0) }
        out.writeInt(if (displayInRangeOnly) 1 else 0)
        out.writeInt(if (qrCodeOnly) 1 else 0)
        out.writeInt(if (isFavorite) 1 else 0)
        out.writeDouble(calculatedDistanceToFridge)
        out.writeSerializable(lastOpenDate)
    }

    /**
     * Relies on data-class equality over every constructor field, so Fridge() is invalid while
     * Fridge(id = "a") is valid; a default fridge with only calculatedDistanceToFridge changed
     * also counts as valid.
     */
    fun isValidFridge(): Boolean = this != invalidFridge
    val UUID: String
        get() = id ?: ""
    override val title: String
        get() = locationName
    val fridgeName: String
        get() = name ?: ""
    val locationName: String
        get() = location?.name ?: ""
    /**
     * Null parts are interpolated as the text null, so a fridge without a location gives "null,
     * null null".
     */
    val addressString get() = "${location?.address}, ${location?.postCode} ${location?.city}"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fridge> = FridgeCreator()
        @JvmField
        val invalidFridge = Fridge()
    }

    class FridgeCreator : Parcelable.Creator<Fridge> {
        /**
         * Reads fields back in exactly the order writeToParcel wrote them; for public, a first
         * nonzero int means a second int follows holding the value.
         */
        override fun createFromParcel(parcel: Parcel): Fridge {
            return Fridge(
                id = parcel.readString(),
                name = parcel.readString(),
                temperature = parcel.readString(),
                publicKey = parcel.readString(),
                location = if (parcel.readInt() != 0) FridgeLocation.CREATOR.createFromParcel(parcel) else null,
                state = if (parcel.readInt() != 0) FridgeState.CREATOR.createFromParcel(parcel) else null,
                manufacture = if (parcel.readInt() != 0) Manufacture.CREATOR.createFromParcel(parcel) else null,
                `public` = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                displayInRangeOnly = parcel.readInt() != 0,
                qrCodeOnly = parcel.readInt() != 0,
                isFavorite = parcel.readInt() != 0,
                calculatedDistanceToFridge = parcel.readDouble(),
                lastOpenDate = parcel.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<Fridge?> {
            return arrayOfNulls(size)
        }
    }
}
