/*
 * Describes the move from the purchase list to the purchase detail screen, and PurchaseViewHolder
 * builds it when a row is clicked. The chosen Purchase goes into the Bundle under
 * "selectedPurchase", which PurchaseDetailFragmentArgs.fromBundle expects to find.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.Purchase
import java.io.Serializable

class ActionPurchaseFragmentToPurchaseDetailFragment(val selectedPurchase: Purchase) : NavDirections {
	override fun getActionId(): Int = R.id.action_purchaseFragment_to_purchaseDetailFragment
	
	@Suppress("CAST_NEVER_SUCCEEDS")
	override fun getArguments(): Bundle
		{
			val result = Bundle()
			// Parcelable is tried first, so a Purchase implementing both interfaces is stored as a
			// parcelable. A class implementing neither makes getArguments throw
			// UnsupportedOperationException.
			if (Parcelable::class.java.isAssignableFrom(Purchase::class.java)) {
				result.putParcelable("selectedPurchase", this.selectedPurchase as Parcelable)
			}
			else if (Serializable::class.java.isAssignableFrom(Purchase::class.java)) {
				result.putSerializable("selectedPurchase", this.selectedPurchase as Serializable)
			}
			else {
				throw UnsupportedOperationException(Purchase::class.java.name +
						" must implement Parcelable or Serializable or must be an Enum.")
			}
			return result
		}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ActionPurchaseFragmentToPurchaseDetailFragment) return false
		
		return selectedPurchase == other.selectedPurchase
	}
	
	override fun hashCode(): Int {
		return selectedPurchase.hashCode()
	}
	
	override fun toString(): String {
		return "ActionPurchaseFragmentToPurchaseDetailFragment(selectedPurchase=$selectedPurchase)"
	}
}
