/*
 * Reads the rating screen's PurchaseItem back out of the Bundle that
 * ActionPurchaseDetailFragmentToRatingFragment fills under "purchaseItem". A missing key and a
 * null value both raise IllegalArgumentException. A PurchaseItem class that is neither Parcelable
 * nor Serializable raises UnsupportedOperationException before the value is read.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ch.belvivo.emil.model.user.PurchaseItem
import java.io.Serializable

class PurchaseRatingFragmentArgs(val purchaseItem: PurchaseItem) : NavArgs {
	
	@Suppress("CAST_NEVER_SUCCEEDS")
	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): PurchaseRatingFragmentArgs {
			// This is assigned before containsKey, the first access to the Bundle's contents, so
			// unparcelling uses this class loader.
			bundle.classLoader = PurchaseRatingFragmentArgs::class.java.classLoader
			
			if (!bundle.containsKey("purchaseItem")) {
				throw IllegalArgumentException("Required argument \"purchaseItem\" is missing and does " +
						"not have an android:defaultValue")
			}
			
			if (!Parcelable::class.java.isAssignableFrom(PurchaseItem::class.java) && !Serializable::class.java.isAssignableFrom(PurchaseItem::class.java)) {
				throw UnsupportedOperationException(
						PurchaseItem::class.java.name + " must implement Parcelable or Serializable or " +
								"must be an Enum."
				)
			}
			
			// Bundle.get returns null both for a stored null and for a missing key, and the
			// earlier containsKey check is what tells the two apart.
			val purchaseItem = bundle["purchaseItem"] as PurchaseItem?
			
			if (purchaseItem == null) {
				throw IllegalArgumentException("Argument \"purchaseItem\" is marked as non-null but was " +
						"passed a null value.")
			}
			
			return PurchaseRatingFragmentArgs(purchaseItem)
		}
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PurchaseRatingFragmentArgs) return false
		
		return purchaseItem == other.purchaseItem
	}
	
	override fun hashCode(): Int {
		return purchaseItem.hashCode()
	}
	
	override fun toString(): String {
		return "PurchaseRatingFragmentArgs(purchaseItem=$purchaseItem)"
	}
}
