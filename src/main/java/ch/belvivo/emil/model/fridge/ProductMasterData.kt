/*
 * Holds a titled group of product attributes identified by a reference string, parsed by Gson and
 * parcelable. It writes the title, the reference, the attribute count and then each attribute
 * inline, and ProductMasterDataCreator reads them back in that order.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class ProductMasterData(
    @b_2("title")
    val title: String?,
    @b_2("reference")
    val reference: String?,
    @b_2("attributes")
    val attributes: List<ProductMasterDataAttribute> = emptyList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(reference)
        out.writeInt(attributes.size)
        for (attribute in attributes) {
            attribute.writeToParcel(out, flags)
        }
    }

    /**
     * A static CREATOR field is the one Android looks up for unparceling.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductMasterData> = ProductMasterDataCreator()
    }
}
