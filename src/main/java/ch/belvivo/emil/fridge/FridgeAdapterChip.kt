/*
 * Shows a horizontal row of category chips and reports the products of the tapped chip to a
 * listener. RecyclerView calls the payload overload of onBindViewHolder, which sets the selected
 * or default chip style and then calls the plain overload to set the name, margin, discount sign
 * and click handler. A tap moves selectedPosition, rebinds the old and new rows, and sends either
 * one category's products or, for the first chip, every category's products. Each entry in
 * categories is cast to CategoryItem, so the list must hold only that type.
 */
package ch.belvivo.emil.fridge

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.CategoryItem
import ch.belvivo.emil.model.fridge.ProductItem
import items.ListItem
import logging.Logger2 as Logger

class FridgeAdapterChip(val listener: ProductsListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the highlighted chip. It starts at 0, so the first chip is shown as selected before
     * any tap.
     */
    var selectedPosition = 0
    val categories = ArrayList<ListItem>()

    interface ProductsListener {
        fun onProductsSelected(products: ArrayList<ProductItem>)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry: ListItem = (categories[position])
        holder as CategoryViewHolder

        // adapterPosition is -1 when the holder is detached, and then the selection stays
        // unchanged. Otherwise both rows are rebound so the highlight moves: with selectedPosition
        // 0 and a tap on chip 3, rows 0 and 3 rebind.
        val click: (CategoryItem) -> Unit = { categoryItem ->
            if (holder.adapterPosition != -1) {
                notifyItemChanged(selectedPosition)
                selectedPosition = holder.adapterPosition
                notifyItemChanged(holder.adapterPosition)
            }
            Logger.d("Click ${categoryItem.name}")
            // The first category stands for the products of all categories
            if (categories.indexOf(categoryItem) == 0) {
                // Collects the products of every category in list order, including the first
                // entry's own products.
                val productItems = ArrayList<ProductItem>()
                for (category in categories) {
                    productItems.addAll((category as CategoryItem).products)
                }
                listener?.onProductsSelected(productItems)
            } else {
                val productItems = ArrayList<ProductItem>()
                for (item in categoryItem.products) {
                    productItems.add(item)
                }
                listener?.onProductsSelected(productItems)
            }
        }

        val groupEntry = entry as CategoryItem?

        if (groupEntry != null) {
            // A product counts as discounted when its listPrice is above zero, and a null
            // listPrice counts as 0.0. The percent sign shows if at least one product in the
            // category qualifies.
            val discounted = groupEntry.products.firstOrNull { item -> (item.listPrice ?: 0.0) > 0.0 }
            holder.discountPercentSign.visibility = if (discounted != null) View.VISIBLE else View.GONE
            val layoutParams = holder.chipContainer.layoutParams as ConstraintLayout.LayoutParams

            // Only the chip at position 0 gets a different start margin from the rest.
            layoutParams.marginStart = holder.itemView.context.resources.getDimensionPixelOffset(if (position == 0)
                R.dimen.chip_margin_left else R.dimen.chip_default_margin_left)
            holder.chipContainer.layoutParams = layoutParams
            holder.categoryName.text = groupEntry.name
            holder.chipContainer.tag = groupEntry
            // The lambda is cast to take Any, and the category is also stored in the container's
            // tag.
            holder.chipContainer.setOnClickListener(CategoryClickListener(0, click as (Any) -> Unit))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The style is set on every bind, because RecyclerView calls this overload. The plain
        // overload then fills in the chip content.
        if (selectedPosition == position) {
            (holder as CategoryViewHolder).chipContainer.background =
                holder.itemView.context.getDrawable(R.drawable.chip_category_selected)
            holder.categoryName.setTypeface(null, Typeface.BOLD)
        } else {
            (holder as CategoryViewHolder).chipContainer.background =
                holder.itemView.context.getDrawable(R.drawable.chip_category_default)
            holder.categoryName.setTypeface(null, Typeface.NORMAL)
        }
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val item =
            LayoutInflater.from(parent.context).inflate(R.layout.chip_item, parent, false)

        return CategoryViewHolder(item)
    }

    override fun getItemCount(): Int = categories.size
}
