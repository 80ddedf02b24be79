/*
 * Opens the detail screen for the Purchase held in the clicked view's tag. A tag that is null or
 * not a Purchase makes the cast throw.
 */
package ch.belvivo.emil.purchase

import android.view.View
import android.view.View.OnClickListener
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.model.user.Purchase

class PurchaseViewHolder(view: View) : RecyclerView.ViewHolder(view), OnClickListener {
	override fun onClick(v: View?) {
		if (v == null) return
		
		val purchase: Purchase = v.tag as Purchase
		Navigation.findNavController(v).navigate(ActionPurchaseFragmentToPurchaseDetailFragment(purchase))
	}
}
