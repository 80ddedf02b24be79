/*
 * Shows payment methods as three row kinds: an icon-and-text row per MethodItem, a Google Pay
 * button row per GooglePayItem, and one trailing other-method row that exists only while listener
 * is set. getItemViewType picks the kind, onCreateViewHolder inflates its layout, and each holder
 * sets its own click listener: item rows run their item's action, and the trailing row calls
 * listener.onSelected.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.alignRTL
import ch.belvivo.emil.R

class PaymentMethodAdapter(items: List<ListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: List<ListItem> = items

    inner class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val text: TextView = itemView.findViewById(R.id.text)

        init {
            itemView.setOnClickListener(ItemClickListener(this@PaymentMethodAdapter, this))
        }
    }

    inner class OtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener(ClickHandler(0, this@PaymentMethodAdapter))
        }
    }

    var listener: SelectionListener? = null

    /**
     * The extra slot is the trailing row, placed after every item.
     */
    override fun getItemCount(): Int {
        return when (listener) {
            null -> items.size
            else -> items.size + 1
        }
    }

    /**
     * With 3 items and a listener, the count is 4 and position 3 gets type 1; positions 0 to 2 get
     * 2 for a GooglePayItem, else 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            listener != null && position == items.size -> 1
            items[position] is GooglePayItem -> 2
            else -> 0
        }
    }

    /**
     * Only MethodViewHolder needs data; the other two rows show their layout as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MethodViewHolder -> {
                // Type 0 covers every item that is not a GooglePayItem, so such items must be
                // MethodItem or this cast throws.
                val item = items[position] as MethodItem
                holder.icon.setImageResource(item.iconRes)
                holder.text.alignRTL(item.name)
                holder.text.contentDescription = item.contentDescription
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.dtpl_other_payment_method_item, parent, false)
                OtherViewHolder(v)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.dtpl_google_pay_native_item, parent, false)
                GooglePayViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.dtpl_payment_method_item, parent, false)
                // clipToOutline clips the icon to its outline, which by default follows its
                // background's shape.
                v.findViewById<ImageView>(R.id.icon).clipToOutline = true
                MethodViewHolder(v)
            }
        }
    }

    inner class GooglePayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.findViewById<View>(R.id.buy_with_google_pay_button).apply {
                setOnClickListener(ActionClickListener(this@PaymentMethodAdapter, 0, this@GooglePayViewHolder))
            }
        }
    }
}
