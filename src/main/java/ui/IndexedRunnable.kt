package ui

import android.view.View
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.purchase.PurchaseFragment

/**
 * A screen step run after an animation; [kind] picks the step, [target] is the screen it acts on.
 * Kind 8 (the purchases list, at the end of the state view's fade-out): the state view goes away
 * and the adapter shows the loaded purchases.
 */
class IndexedRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            8 -> {
                val fragment = target as PurchaseFragment
                fragment.binding.stateView.visibility = View.GONE
                fragment.adapter?.let { adapter ->
                    // The whole list is replaced, so a full refresh notification is used.
                    adapter.purchases.clear()
                    adapter.purchases.addAll(fragment.items.filterIsInstance<Purchase>())
                    adapter.notifyDataSetChanged()
                }
            }
            else -> throw IllegalArgumentException("Unknown step kind $kind")
        }
    }
}
