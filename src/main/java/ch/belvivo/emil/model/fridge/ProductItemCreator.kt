/*
 * Rebuilds a ProductItem from a Parcel by reading values in exactly the order
 * ProductItem.writeToParcel wrote them. If one read is out of step, every later field is decoded
 * from the wrong bytes.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable

class ProductItemCreator : Parcelable.Creator<ProductItem> {
    override fun createFromParcel(parcel: Parcel): ProductItem {
        val id: String? = parcel.readString()
        val name: String? = parcel.readString()
        val description: String? = parcel.readString()
        val contents: String? = parcel.readString()
        val image: String? = parcel.readString()
        // Reads the count, then that many records through ProductMasterData.CREATOR, which also
        // consumes each record's nested attributes.
        val masterSize = parcel.readInt()
        val masterDataList = ArrayList<ProductMasterData>(masterSize)
        repeat(masterSize) {
            masterDataList.add(ProductMasterData.CREATOR.createFromParcel(parcel))
        }
        // The flag is read first. A 0 means null with no value after it, and any other value means
        // a double follows.
        val price: Double? = if (parcel.readInt() == 0) null else parcel.readDouble()
        val currency: String? = parcel.readString()
        val stock: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val weightNet: Double? = if (parcel.readInt() == 0) null else parcel.readDouble()
        val weightUnit: String? = parcel.readString()
        val listPrice: Double? = if (parcel.readInt() == 0) null else parcel.readDouble()
        val discount: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
        val nutritionSize = parcel.readInt()
        val productNutrition = sortedMapOf<String, Double>()
        repeat(nutritionSize) {
            // The !! throws if a key reads back as null. Keys are put into a sorted map, so a
            // repeated key keeps its last value.
            val key = parcel.readString()!!
            val value = parcel.readDouble()
            productNutrition[key] = value
        }
        val storage: String? = parcel.readString()
        val preparation: String? = parcel.readString()
        val ingredients: String? = parcel.readString()
        val declaration: String? = parcel.readString()
        val averageRating = parcel.readDouble()
        val numberOfRatings = parcel.readInt()

        // Arguments are passed by position, so their order must match the constructor's parameter
        // order.
        return ProductItem(
            id,
            name,
            description,
            contents,
            image,
            masterDataList,
            price,
            currency,
            stock,
            weightNet,
            weightUnit,
            listPrice,
            discount,
            productNutrition,
            storage,
            preparation,
            ingredients,
            declaration,
            averageRating,
            numberOfRatings,
        )
    }

    /**
     * Returns an array of the requested size filled with nulls, for Parcel code that builds arrays
     * of this type.
     */
    override fun newArray(size: Int): Array<ProductItem?> {
        return arrayOfNulls(size)
    }
}
