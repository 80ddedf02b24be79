/*
 * Holds the navigation arguments for going from the home screen to the favourite-fridge screen,
 * with one Fridge stored under the key "fridge". FridgeListObserver builds it and passes it to
 * NavController.navigate, which reads the action id and the bundle. Equality and hash depend only
 * on the fridge.
 */
package ch.belvivo.emil

import android.os.Bundle
import android.os.Parcelable

import ch.belvivo.emil.model.fridge.Fridge

import androidx.navigation.NavDirections

import java.io.Serializable

class NavigateToFavoriteFridgeAction(private val fridge: Fridge) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_favoriteFridgeFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Parcelable is checked first, so a Fridge class that implements both interfaces is
            // stored as a Parcelable. The check tests the class, not the instance.
            if (Parcelable::class.java.isAssignableFrom(Fridge::class.java)) {
                result.putParcelable("fridge", this.fridge as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
                result.putSerializable("fridge", this.fridge as Serializable)
            } else {
                // This is reached only when Fridge implements neither interface; then every
                // getArguments call throws.
                throw UnsupportedOperationException(
                    "${Fridge::class.java.name} must implement Parcelable or" +
                            " Serializable or must be an Enum."
                )
            }
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateToFavoriteFridgeAction) return false
        if (fridge != other.fridge) return false
        return true
    }

    override fun hashCode(): Int {
        return fridge.hashCode()
    }

    override fun toString(): String {
        return "ActionHomeFragmentToFavoriteFridgeFragment(fridge=$fridge)"
    }
}
