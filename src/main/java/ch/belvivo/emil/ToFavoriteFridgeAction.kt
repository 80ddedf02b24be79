/*
 * Navigation directions that carry one Fridge from the QR scan screen to the favourite-fridge
 * screen, packed into a Bundle under the key fridge.
 */
package ch.belvivo.emil

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.model.fridge.Fridge
import java.io.Serializable

data class ToFavoriteFridgeAction(
  val fridge: Fridge
) : NavDirections {
  override fun getActionId(): Int = R.id.action_qrScanCodeFragment_to_favoriteFridgeFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is checked first, so a Fridge that implements both is stored as a Parcelable;
      // the receiving side must read the same key, and a Fridge that is neither throws
      // UnsupportedOperationException.
      if (Parcelable::class.java.isAssignableFrom(Fridge::class.java)) {
        result.putParcelable("fridge", this.fridge as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
        result.putSerializable("fridge", this.fridge as Serializable)
      } else {
        throw UnsupportedOperationException(Fridge::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  override fun toString(): String =
    "ActionQrScanCodeFragmentToFavoriteFridgeFragment(fridge=$fridge)"
}
