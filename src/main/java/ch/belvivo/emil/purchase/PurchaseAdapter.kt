/*
 * Shows purchases in a RecyclerView, one purchase_item_view row for each entry of the mutable
 * purchases list, which callers fill and then notify. Each bound row stores its Purchase as the
 * view tag. Real rows also get the holder as click listener, so PurchaseViewHolder can read the
 * item back on a tap. An entry whose id is "-1" is drawn as a blank row with the image hidden.
 */
package ch.belvivo.emil.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.Purchase
import app.ui.util.formatDate
import app.ui.util.formatPrice
import app.ui.util.formatTime

class PurchaseAdapter : RecyclerView.Adapter<PurchaseViewHolder>() {

    /**
     * Callers own the filling: changes appear only after a notify call, and getItemCount reads
     * this list's size directly.
     */
    val purchases = ArrayList<Purchase>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.purchase_item_view,
            parent,
            false
        )
        return PurchaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        val item = purchases[position]
        with(holder.itemView) {
            // The tag is set for blank rows too. The click listener is attached only in the
            // real-row branch.
            setTag(item)
            if(item != null) {
                if(item.id != "-1") {
                    setOnClickListener(holder)
                    findViewById<TextView>(R.id.purchaseDateTextView).text =
                        item.completedDate.formatDate()
                    findViewById<TextView>(R.id.purchaseTimeTextView).text =
                        item.completedDate.formatTime()
                    findViewById<TextView>(R.id.companyNameTextView).text =
                        item.companyName
                    findViewById<TextView>(R.id.currencyTextView).text =
                        item.currency
                    findViewById<TextView>(R.id.totalPriceTextView).text =
                        formatPrice(item.totalPrice)
                    // Made visible again explicitly, since a recycled view may come from a blank
                    // row that hid the image.
                    findViewById<ImageView>(R.id.purchaseImageView).visibility = View.VISIBLE
                }else{
                    // Each field is emptied because rows are recycled and would otherwise still
                    // show an earlier purchase's values.
                    findViewById<TextView>(R.id.purchaseDateTextView).text = ""
                    findViewById<TextView>(R.id.purchaseTimeTextView).text = ""
                    findViewById<TextView>(R.id.companyNameTextView).text = ""
                    findViewById<TextView>(R.id.currencyTextView).text = ""
                    findViewById<TextView>(R.id.totalPriceTextView).text = ""
                    findViewById<ImageView>(R.id.purchaseImageView).visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount() = purchases.size
}
