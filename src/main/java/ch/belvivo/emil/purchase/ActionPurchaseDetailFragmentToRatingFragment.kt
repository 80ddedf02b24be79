/*
 * Describes a navigation from the purchase detail screen to the rating screen, carrying one
 * PurchaseItem. getArguments stores it under "purchaseItem", the key that
 * PurchaseRatingFragmentArgs.fromBundle reads back. Equality and hashing follow the item's own
 * equals and hashCode.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.PurchaseItem
import java.io.Serializable

class ActionPurchaseDetailFragmentToRatingFragment(val purchaseItem: PurchaseItem) : NavDirections {
	override fun getActionId(): Int = R.id.action_purchaseDetailFragment_to_ratingFragment
	
	@Suppress("CAST_NEVER_SUCCEEDS")
	override fun getArguments(): Bundle
		{
			val result = Bundle()
			// The check is made against the PurchaseItem class itself: Parcelable is preferred and
			// Serializable is the fallback. A class implementing neither makes every call throw
			// rather than return a partial Bundle.
			if (Parcelable::class.java.isAssignableFrom(PurchaseItem::class.java)) {
				result.putParcelable("purchaseItem", this.purchaseItem as Parcelable)
			}
			else if (Serializable::class.java.isAssignableFrom(PurchaseItem::class.java)) {
				result.putSerializable("purchaseItem", this.purchaseItem as Serializable)
			}
			else {
				throw UnsupportedOperationException(PurchaseItem::class.java.name +
						" must implement Parcelable or Serializable or must be an Enum.")
			}
			return result
		}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ActionPurchaseDetailFragmentToRatingFragment) return false
		
		return purchaseItem == other.purchaseItem
	}
	
	override fun hashCode(): Int {
		return purchaseItem.hashCode()
	}
	
	override fun toString(): String {
		return "ActionPurchaseDetailFragmentToRatingFragment(purchaseItem=$purchaseItem)"
	}
}
