/*
 * Describes a navigation from the purchase detail screen to the claim screen that carries only an
 * order id. The id is stored as a string under "orderId", and equality and hashing depend on that
 * id alone.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.belvivo.emil.R

class ActionPurchaseDetailFragmentToClaimFragment(val orderId: String) : NavDirections {
	override fun getActionId(): Int = R.id.action_purchaseDetailFragment_to_claimFragment
	
	override fun getArguments(): Bundle
		{
			val result = Bundle()
			result.putString("orderId", this.orderId)
			return result
		}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ActionPurchaseDetailFragmentToClaimFragment) return false
		
		return orderId == other.orderId
	}
	
	override fun hashCode(): Int {
		return orderId.hashCode()
	}
	
	override fun toString(): String {
		return "ActionPurchaseDetailFragmentToClaimFragment(orderId=$orderId)"
	}
}
