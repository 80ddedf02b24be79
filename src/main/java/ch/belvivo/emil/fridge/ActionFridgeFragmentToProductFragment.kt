/*
 * Data-class navigation directions for the fridge-to-product action. getArguments puts the product
 * item in a new Bundle under "productItem", the key ProductFragmentArgs.fromBundle reads back.
 */
package ch.belvivo.emil.fridge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.ProductItem
import java.io.Serializable

data class ActionFridgeFragmentToProductFragment(
  val productItem: ProductItem
) : NavDirections {
  override fun getActionId(): Int = R.id.action_fridgeFragment_to_productFragment

  override fun getArguments(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(ProductItem::class.java)) {
      result.putParcelable("productItem", this.productItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ProductItem::class.java)) {
      result.putSerializable("productItem", this.productItem as Serializable)
    } else {
      // Reached only when ProductItem implements neither interface, so the failure shows up when
      // navigating, not when this object is built.
      throw UnsupportedOperationException(ProductItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }
}
