/*
 * Navigation directions from the location list to a fridge screen. getArguments writes the fridge
 * under "fridge" and the flag under "isFromProductDeepLink", the keys
 * FridgeFragmentArgs.fromBundle reads. The flag defaults to false, as in LocationViewHolder's
 * click.
 */
package ch.belvivo.emil.fridge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import java.io.Serializable

data class ActionLocationFragmentToFridgeFragment(
  val fridge: Fridge,
  val isFromProductDeepLink: Boolean = false
) : NavDirections {
  override fun getActionId(): Int = R.id.action_locationFragment_to_fridgeFragment

  override fun getArguments(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(Fridge::class.java)) {
      result.putParcelable("fridge", this.fridge as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
      result.putSerializable("fridge", this.fridge as Serializable)
    } else {
      throw UnsupportedOperationException(Fridge::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // The flag is written on every path that returns, so the receiver always finds the key when
    // navigation comes through here.
    result.putBoolean("isFromProductDeepLink", this.isFromProductDeepLink)
    return result
  }
}
