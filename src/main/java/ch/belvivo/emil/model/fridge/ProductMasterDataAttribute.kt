/*
 * Holds one product attribute, with title, reference and image filled by Gson from the JSON keys
 * of the same names, and derives diet flags from the reference. It also travels in Android parcels
 * as three strings in a fixed order.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class ProductMasterDataAttribute(
  @b_2(value = "title") val title: String?,
  @b_2(value = "reference") val reference: String?,
  @b_2(value = "image") val image: String?
) : Parcelable {
  /**
   * Compares case-sensitively because ignoreCase is false: "vegan" gives true, "Vegan" gives
   * false, and a null reference gives false.
   */
  val isVegan: Boolean get() {
    return reference.equals("vegan", false)
  }

  /**
   * Same exact-match rule as isVegan, against "vegetarian"; both flags can never be true at once.
   */
  val isVegetarian: Boolean get() {
    return reference.equals("vegetarian", false)
  }

  override fun toString(): String {
    return "ProductMasterDataAttribute(title=$title, reference=$reference, image=$image)"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProductMasterDataAttribute) return false

    if (title != other.title) return false
    if (reference != other.reference) return false
    if (image != other.image) return false

    return true
  }

  override fun hashCode(): Int {
    // Folds the three fields with the multiplier 31 and counts null as 0, so objects equal under
    // equals get the same hash.
    var result = title?.hashCode() ?: 0
    result = 31 * result + (reference?.hashCode() ?: 0)
    result = 31 * result + (image?.hashCode() ?: 0)
    return result
  }

  /**
   * createFromParcel reads the strings back by position, so both sides must keep this order or
   * fields get swapped.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(title)
    out.writeString(reference)
    out.writeString(image)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which Android's parcel machinery looks up by
     * that name.
     */
    @JvmField
    val CREATOR = ProductMasterDataAttributeCreator()
  }

  class ProductMasterDataAttributeCreator: Parcelable.Creator<ProductMasterDataAttribute> {
    override fun newArray(size: Int): Array<ProductMasterDataAttribute?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): ProductMasterDataAttribute {
      return ProductMasterDataAttribute(
        title = parcel.readString(),
        reference = parcel.readString(),
        image = parcel.readString()
      )
    }
  }
}
