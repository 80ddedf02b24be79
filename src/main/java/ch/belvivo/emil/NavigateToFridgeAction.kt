/*
 * Holds the navigation arguments for going from the home screen to the fridge screen, with a
 * Fridge under "fridge" and a boolean under "isFromProductDeepLink". getArguments builds a new
 * Bundle on each call. equals, hashCode and toString all cover both properties, so two actions
 * that differ only in the deep-link flag are not equal.
 */
package ch.belvivo.emil

import android.os.Bundle
import android.os.Parcelable

import ch.belvivo.emil.model.fridge.Fridge

import androidx.navigation.NavDirections

import java.io.Serializable

class NavigateToFridgeAction(
    private val fridge: Fridge,
    private val isFromProductDeepLink: Boolean
) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_fridgeFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Parcelable takes priority over Serializable. If Fridge implements neither, the
            // exception is thrown before the flag is written.
            if (Parcelable::class.java.isAssignableFrom(Fridge::class.java)) {
                result.putParcelable("fridge", this.fridge as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
                result.putSerializable("fridge", this.fridge as Serializable)
            } else {
                throw UnsupportedOperationException(
                    "${Fridge::class.java.name} must implement Parcelable or" +
                            " Serializable or must be an Enum."
                )
            }
            result.putBoolean("isFromProductDeepLink", this.isFromProductDeepLink)
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateToFridgeAction) return false
        if (fridge != other.fridge) return false
        // The flag takes part in equality, so the same fridge reached with and without a deep link
        // gives two unequal actions.
        if (isFromProductDeepLink != other.isFromProductDeepLink) return false
        return true
    }

    override fun hashCode(): Int {
        var result = fridge.hashCode()
        // This combines the two with a multiplier of 31. For example, a fridge hash of 10 gives
        // 310 when the flag is false and 311 when it is true.
        result = 31 * result + if (isFromProductDeepLink) 1 else 0
        return result
    }

    override fun toString(): String {
        return buildString {
            append("ActionHomeFragmentToFridgeFragment")
            append('(')
            append("fridge=")
            append(fridge)
            append(", ")
            append("isFromProductDeepLink=")
            append(isFromProductDeepLink)
            append(')')
        }
    }
}
