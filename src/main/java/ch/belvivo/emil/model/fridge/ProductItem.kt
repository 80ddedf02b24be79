/*
 * Holds one product as parsed by Gson from JSON keys (the SerializedName annotation is imported as
 * b_2), shows it as a list item and moves it between Android components through a Parcel.
 * writeToParcel puts the fields in a fixed order, and ProductItemCreator reads them back in that
 * same order, so the two must always change together. Each nullable number gets a 0/1 presence
 * flag before it, and each collection gets its size before its entries. Master data records are
 * written inline by their own writeToParcel.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2
import items.ListItem
import java.util.SortedMap
import kotlin.math.abs

@Keep
data class ProductItem(
    @b_2("id")
    val id: String? = null,
    @b_2("name")
    val name: String? = null,
    @b_2("description")
    val description: String? = null,
    @b_2("contents")
    val contents: String? = null,
    @b_2("image")
    val image: String? = null,
    @b_2("masterdata")
    val masterDataList: List<ProductMasterData> = emptyList(),
    @b_2("price")
    val price: Double? = null,
    @b_2("currency")
    val currency: String? = null,
    @b_2("stock")
    val stock: Int? = null,
    @b_2("weight_netto")
    val weightNet: Double? = null,
    @b_2("weight_unit")
    val weightUnit: String? = null,
    @b_2("list_price")
    val listPrice: Double? = null,
    @b_2("discount_percent")
    val discountPercent: Int? = null,
    @b_2("product_nutrition")
    val productNutrition: SortedMap<String, Double> = sortedMapOf(),
    @b_2("storage")
    val storage: String? = null,
    @b_2("preparation")
    val preparation: String? = null,
    @b_2("ingredients")
    val ingredients: String? = null,
    @b_2("declaration")
    val declaration: String? = null,
    @b_2("average_rating")
    val averageRating: Double = 0.0,
    @b_2("number_of_ratings")
    val numberOfRatings: Int = 0,
) : Parcelable, ListItem {

    /**
     * A null name gives an empty title, so list code never sees null.
     */
    override val title: String get() = name.orEmpty()

    /**
     * Gives the magnitude of stock and treats null as zero, so a stock of -3 gives 3.
     */
    val stockAmount: Int
        get() = stock?.let { abs(it) } ?: 0

    /**
     * The match is case-sensitive, so "Dietary" is skipped. The result is null when no entry
     * matches or the list is empty.
     */
    val dietaryProductMasterData: ProductMasterData?
        get() = masterDataList.firstOrNull { it.reference.equals("dietary", ignoreCase = false) }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(description)
        out.writeString(contents)
        out.writeString(image)
        // The count goes first so the creator knows how many records to read, since the records
        // carry no length of their own.
        out.writeInt(masterDataList.size)
        for (masterData in masterDataList) {
            masterData.writeToParcel(out, flags)
        }
        // Parcel primitives cannot hold null, so a flag of 0 stands for null and a flag of 1 is
        // followed by the value. For example, a null price writes a single 0.
        if (price == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(price)
        }
        out.writeString(currency)
        if (stock == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(stock)
        }
        if (weightNet == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(weightNet)
        }
        out.writeString(weightUnit)
        if (listPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(listPrice)
        }
        if (discountPercent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(discountPercent)
        }
        // The map is written as its size followed by key and value pairs in ascending key order,
        // because a SortedMap iterates that way.
        out.writeInt(productNutrition.size)
        for ((key, value) in productNutrition) {
            out.writeString(key)
            out.writeDouble(value)
        }
        out.writeString(storage)
        out.writeString(preparation)
        out.writeString(ingredients)
        out.writeString(declaration)
        // These two fields are non-null, so they are written without presence flags.
        out.writeDouble(averageRating)
        out.writeInt(numberOfRatings)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductItem> = ProductItemCreator()
    }
}
