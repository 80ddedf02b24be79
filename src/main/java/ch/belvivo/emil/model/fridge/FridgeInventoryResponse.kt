/*
 * Holds a fridge's inventory as received under JSON keys (names, image, category list and an
 * optional status) and passes it through a Parcel. The key getter builds a string identity from
 * the fridge and location names, while equals and hashCode compare all five fields by value. The
 * parcel format writes the category count before the items and a presence flag before the status,
 * and FridgeInventoryResponseCreator reads them back in that order.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2
import items.ListItem as KeyedItem

class FridgeInventoryResponse (
    @b_2("fridge_name") private val fridgeName: String?,
    @b_2("image") val image: String?,
    @b_2("location_name") private val locationName: String,
    @b_2("categories") val categories: List<CategoryItem>,
    @b_2("status") private val fridgeStatus: FridgeState?
) : Parcelable, KeyedItem {

    /**
     * For fridgeName null and locationName "Lobby" this yields "Fridge:;Client:Lobby".
     */
    override val key: String get() {
        return "Fridge:${fridgeName.orEmpty()};" +
            "Client:$locationName"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fridgeName)
        out.writeString(image)
        out.writeString(locationName)
        // The count goes first so the reader knows how many CategoryItem records to read.
        out.writeInt(categories.size)
        categories.forEach { it.writeToParcel(out, flags) }

        out.writeInt(if (fridgeStatus == null) 0 else 1)
        fridgeStatus?.let { it.writeToParcel(out, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No-argument constructor that yields an empty response with no categories and no status.
     */
    constructor() : this(null, null, "", emptyList(), null)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FridgeInventoryResponse> = FridgeInventoryResponseCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FridgeInventoryResponse) return false

        if (fridgeName != other.fridgeName) return false
        if (image != other.image) return false
        if (locationName != other.locationName) return false
        if (categories != other.categories) return false
        if (fridgeStatus != other.fridgeStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value returns 0 for null, so a null fridgeName, image or
        // fridgeStatus still hashes without throwing.
        var result = fridgeName.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + locationName.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + fridgeStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "FridgeInventoryResponse(fridgeName=$fridgeName, image=$image, locationName=$locationName, " +
            "categories=$categories, fridgeStatus=$fridgeStatus)"
    }

    class FridgeInventoryResponseCreator : Parcelable.Creator<FridgeInventoryResponse> {

        override fun createFromParcel(parcel: Parcel): FridgeInventoryResponse {
            val fridgeName = parcel.readString()
            val image = parcel.readString()
            // locationName is non-null in the constructor, so writeToParcel never writes null here
            // and the assertion holds for parcels it produced.
            val locationName = parcel.readString()!!

            val categoriesSize = parcel.readInt()
            val categories = ArrayList<CategoryItem>(categoriesSize)
            repeat(categoriesSize) {
                categories.add(CategoryItem.CREATOR.createFromParcel(parcel))
            }

            val fridgeState = if (parcel.readInt() == 0) null else FridgeState.CREATOR.createFromParcel(parcel)

            return FridgeInventoryResponse(fridgeName, image, locationName, categories, fridgeState)
        }

        override fun newArray(size: Int): Array<FridgeInventoryResponse?> {
            return arrayOfNulls(size)
        }

    }
}
