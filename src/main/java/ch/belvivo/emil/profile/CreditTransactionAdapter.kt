/*
 * Shows credit history entries in a RecyclerView, one credit_transaction_item_view row per entry.
 * The owner fills the public items list and sets currency, then calls refresh to redraw. The
 * adapter reads both on every bind and never changes them. Each row shows the entry's date, its
 * time, a localized label for its transaction type, the currency code and the formatted amount.
 */
package ch.belvivo.emil.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.formatDate
import app.ui.util.formatPrice
import app.ui.util.formatTime
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.CREDIT_HISTORY_TYPE
import ch.belvivo.emil.model.user.CreditHistory

class CreditTransactionAdapter  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The count comes straight from items, so any change to the list must be followed by refresh,
     * or the RecyclerView keeps a stale count.
     */
    override fun getItemCount() = items.size
    val items = arrayListOf<CreditHistory>()
    /**
     * The currency code is shown beside every amount and defaults to CHF. A new value appears on
     * rows as they are bound again.
     */
    var currency = "CHF"

    /** Redraws every row after [items] changed. */
    fun refresh() = notifyDataSetChanged()
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.credit_transaction_item_view, parent, false)
        // ProfileViewHolder only wraps the row view; its child views are looked up by id on every
        // bind.
        return ProfileViewHolder(view)
    }
    
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val profileViewHolder = viewHolder as ProfileViewHolder
        val item = items[position]
        val itemView = profileViewHolder.itemView
        // The row's tag holds its CreditHistory, so code that has only the view can reach the
        // entry.
        itemView.tag = item
        val currency = currency
        if (item != null) {
            itemView.findViewById<TextView>(R.id.creditDateTextView).text = item.datetimeCreated.formatDate()
            itemView.findViewById<TextView>(R.id.creditTimeTextView).text = item.datetimeCreated.formatTime()
            // UNKNOWN shows an empty title. Because this when is used as an expression with no
            // else branch, any new CREDIT_HISTORY_TYPE value must be handled here before the code
            // compiles.
            itemView.findViewById<TextView>(R.id.creditTitleTextView).text = when (item.transaction_type) {
                CREDIT_HISTORY_TYPE.CREDIT -> itemView.context.resources.getString(R.string.CreditHistory_Item_Type_CREDIT)
                CREDIT_HISTORY_TYPE.CORRECTION -> itemView.context.resources.getString(R.string.CreditHistory_Item_Type_CORRECTION)
                CREDIT_HISTORY_TYPE.PURCHASE -> itemView.context.resources.getString(R.string.CreditHistory_Item_Type_PURCHASE)
                CREDIT_HISTORY_TYPE.REFUND -> itemView.context.resources.getString(R.string.CreditHistory_Item_Type_REFUND)
                CREDIT_HISTORY_TYPE.UNKNOWN -> ""
            }
            itemView.findViewById<TextView>(R.id.creditCurrencyTextView).text = currency
            // formatPrice formats only the number; the currency sits in its own text view.
            itemView.findViewById<TextView>(R.id.creditBalanceTextView).text = formatPrice(item.amount)
        }
    }
}
