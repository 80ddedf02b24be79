/*
 * Reads a product screen's single required argument back from a Bundle. It is the counterpart of
 * the "productItem" entry written by ActionFridgeFragmentToProductFragment and
 * ActionFavoriteFridgeToFavoriteProduct.
 */
package ch.belvivo.emil.fridge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ch.belvivo.emil.model.fridge.ProductItem
import java.io.Serializable

data class ProductFragmentArgs(
  val productItem: ProductItem
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProductFragmentArgs {
      // Set before reading so a Parcelable item is unmarshalled with this app's classes.
      bundle.classLoader = ProductFragmentArgs::class.java.classLoader
      val __productItem : ProductItem?
      if (bundle.containsKey("productItem")) {
        if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java) ||
            Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
          __productItem = bundle.get("productItem") as ProductItem?
          if (__productItem == null) {
            throw IllegalArgumentException("Argument \"productItem\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(ProductItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // A missing key and a stored null are rejected with separate IllegalArgumentException
        // messages; this argument has no default.
        throw IllegalArgumentException("Required argument \"productItem\" is missing and does not have an android:defaultValue")
      }
      return ProductFragmentArgs(__productItem)
    }
  }
}
