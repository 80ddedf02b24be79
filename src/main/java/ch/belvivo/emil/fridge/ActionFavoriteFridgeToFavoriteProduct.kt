/*
 * Navigation directions that carry one product item along a fixed action. Equality and hashing
 * depend only on that item. getArguments builds a new Bundle holding the item under "productItem",
 * the key ProductFragmentArgs.fromBundle reads.
 */
package ch.belvivo.emil.fridge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.ProductItem
import java.io.Serializable

class ActionFavoriteFridgeToFavoriteProduct(
  val productItem: ProductItem
) : NavDirections {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ActionFavoriteFridgeToFavoriteProduct) return false

    if (productItem != other.productItem) return false
    return true
  }

  override fun hashCode(): Int {
    return productItem.hashCode()
  }

  override fun toString(): String =
      "ActionFavoriteFridgeFramgentToFavoriteFridgeProductFragment(productItem=$productItem)"

  override fun getActionId(): Int = R.id.action_favoriteFridgeFramgent_to_favoriteFridgeProductFragment

  override fun getArguments(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a class implementing both interfaces is stored as Parcelable.
    // The test is on the declared class, so every instance takes the same branch.
    if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java)) {
      result.putParcelable("productItem", this.productItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
      result.putSerializable("productItem", this.productItem as Serializable)
    } else {
      throw UnsupportedOperationException(ProductItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }
}
