/*
 * Wraps a fridge and a deep-link flag as a navigation action: getActionId names the destination
 * action, and getArguments packs both values into a Bundle under the keys "fridge" and
 * "isFromProductDeepLink".
 */
package ch.belvivo.emil.fridge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import java.io.Serializable

data class ActionFavoriteFridgeFragmentToFridgeFragment(
    val fridge: Fridge,
    val isFromProductDeepLink: Boolean
) : NavDirections {
    override fun getActionId(): Int = R.id.action_favoriteFridgeFragment_to_fridgeFragment

    override fun getArguments(): Bundle
        {
            val result = Bundle()
            // The storage method is chosen at runtime from the Fridge class: Parcelable is checked
            // before Serializable, and a class that is neither throws.
            if (Parcelable::class.java.isAssignableFrom(Fridge::class.java)) {
                result.putParcelable("fridge", this.fridge as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
                result.putSerializable("fridge", this.fridge as Serializable)
            } else {
                throw UnsupportedOperationException(Fridge::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putBoolean("isFromProductDeepLink", this.isFromProductDeepLink)
            return result
        }
}
