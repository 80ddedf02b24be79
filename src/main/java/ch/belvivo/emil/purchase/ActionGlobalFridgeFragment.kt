/*
 * Describes a navigation to the destination behind action_global_fridgeFragment, carrying a Fridge
 * and a deep-link flag. getArguments packs both into a Bundle under the keys "fridge" and
 * "isFromProductDeepLink", and the receiving side must read those same keys. equals and hashCode
 * compare both fields, so two instances built from equal values count as the same navigation
 * request.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import java.io.Serializable

class ActionGlobalFridgeFragment(val fridge: Fridge, val isFromProductDeepLink: Boolean) : NavDirections {
	override fun getActionId(): Int = R.id.action_global_fridgeFragment
	
	@Suppress("CAST_NEVER_SUCCEEDS")
	override fun getArguments(): Bundle
		{
			val result = Bundle()
			// The branch is chosen from the declared Fridge class, not from the runtime object.
			// Parcelable wins when both interfaces apply, and if Fridge implements neither, every
			// call throws.
			if (Parcelable::class.java.isAssignableFrom(Fridge::class.java)) {
				result.putParcelable("fridge", this.fridge as Parcelable)
			}
			else if (Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
				result.putSerializable("fridge", this.fridge as Serializable)
			}
			else {
				throw UnsupportedOperationException(Fridge::class.java.name +
						" must implement Parcelable or Serializable or must be an Enum.")
			}
			result.putBoolean("isFromProductDeepLink", this.isFromProductDeepLink)
			return result
		}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ActionGlobalFridgeFragment) return false
		
		if (fridge != other.fridge) return false
		if (isFromProductDeepLink != other.isFromProductDeepLink) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = fridge.hashCode()
		result = 31 * result + (if (isFromProductDeepLink) 1 else 0)
		return result
	}
	
	override fun toString(): String {
		return "ActionGlobalFridgeFragment(fridge=$fridge, isFromProductDeepLink=$isFromProductDeepLink)"
	}
}
