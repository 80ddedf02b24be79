/*
 * Rebuilds the detail screen's argument from the Bundle written by
 * ActionPurchaseFragmentToPurchaseDetailFragment. fromBundle runs its checks in order: the key
 * must exist, Purchase must be Parcelable or Serializable, and the stored value must be non-null.
 * Each failure throws instead of returning.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ch.belvivo.emil.model.user.Purchase
import java.io.Serializable

class PurchaseDetailFragmentArgs(val selectedPurchase: Purchase) : NavArgs {
	
	@Suppress("CAST_NEVER_SUCCEEDS")
	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): PurchaseDetailFragmentArgs {
			// The Bundle needs this class loader to rebuild app classes such as Purchase when it
			// is unparcelled, so it is set before the first read.
			bundle.classLoader = PurchaseDetailFragmentArgs::class.java.classLoader
			
			if (!bundle.containsKey("selectedPurchase")) {
				throw IllegalArgumentException("Required argument \"selectedPurchase\" is missing and " +
						"does not have an android:defaultValue")
			}
			
			if (!Parcelable::class.java.isAssignableFrom(Purchase::class.java) && !Serializable::class.java.isAssignableFrom(Purchase::class.java)) {
				throw UnsupportedOperationException(
						Purchase::class.java.name + " must implement Parcelable or Serializable or must" +
								" be an Enum."
				)
			}
			
			// A value of another type stored under this key fails here with ClassCastException
			// before it ever reaches the null check.
			val selectedPurchase = bundle["selectedPurchase"] as Purchase?
			
			if (selectedPurchase == null) {
				throw IllegalArgumentException("Argument \"selectedPurchase\" is marked as non-null but " +
						"was passed a null value.")
			}
			
			return PurchaseDetailFragmentArgs(selectedPurchase)
		}
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PurchaseDetailFragmentArgs) return false
		
		return selectedPurchase == other.selectedPurchase
	}
	
	override fun hashCode(): Int {
		return selectedPurchase.hashCode()
	}
	
	override fun toString(): String {
		return "PurchaseDetailFragmentArgs(selectedPurchase=$selectedPurchase)"
	}
}
