/*
 * Reads a ProductMasterData in the order its writeToParcel used: title, reference, attribute
 * count, then each attribute through ProductMasterDataAttribute.CREATOR. ProductItemCreator calls
 * it for nested records, so it must consume exactly what was written.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable

class ProductMasterDataCreator : Parcelable.Creator<ProductMasterData> {
    override fun createFromParcel(parcel: Parcel): ProductMasterData {
        val title: String? = parcel.readString()
        val reference: String? = parcel.readString()
        val size = parcel.readInt()
        val attributes = ArrayList<ProductMasterDataAttribute>(size)
        repeat(size) {
            attributes.add(ProductMasterDataAttribute.CREATOR.createFromParcel(parcel))
        }

        return ProductMasterData(
            title,
            reference,
            attributes
        )
    }

    override fun newArray(size: Int): Array<ProductMasterData?> {
        return arrayOfNulls(size)
    }
}
