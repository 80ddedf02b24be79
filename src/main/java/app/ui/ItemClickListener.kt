/*
 * Runs the action of the PaymentMethodAdapter item at the clicked holder's position.
 */
package app.ui

import android.view.View

class ItemClickListener(private val adapter: PaymentMethodAdapter, val holder: PaymentMethodAdapter.MethodViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.items[holder.adapterPosition].action()
    }

}
