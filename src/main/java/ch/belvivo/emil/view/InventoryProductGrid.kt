/*
 * Shows up to two products side by side in two InventoryProductView cells and hides itself when
 * the list is empty. init inflates the layout and binds both cells, throwing if either is missing.
 * setData then sets the grid's visibility and fills the cells by position, and bindItem gives each
 * cell its product as tag and a click listener.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.profile.ActionClickListener
import app.session.InventoryGridBinding
import androidx.viewbinding.ViewBindings as ViewFinder

class InventoryProductGrid @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    val binding: InventoryGridBinding

    init {
        // Inflated without attaching and then added by hand, so the lookups below search this
        // inflated root.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.inventory_product_grid_layout, this, false)
        addView(view)
        // Remembers which required child view was not found
        var missingId = R.id.inventoryViewLeftTop
        var gridBinding: InventoryGridBinding? = null
        // missingId moves on before each lookup so the exception names the first cell that was not
        // found.
        val inventoryViewLeftTop =
            ViewFinder.findChildViewById(view, R.id.inventoryViewLeftTop) as InventoryProductView?
        if (inventoryViewLeftTop != null) {
            missingId = R.id.inventoryViewRightTop
            val inventoryViewRightTop =
                ViewFinder.findChildViewById(view, R.id.inventoryViewRightTop) as InventoryProductView?
            if (inventoryViewRightTop != null) {
                gridBinding = InventoryGridBinding(
                    view,
                    inventoryViewLeftTop,
                    inventoryViewRightTop
                )
            }
        }
        binding = gridBinding ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * An empty list hides the whole grid, which then takes no space. A single item makes the right
     * cell INVISIBLE so the left cell keeps its place. Nothing here makes the right cell visible
     * again; setData does that for index 1.
     */
    private fun setVisibilityOfGridItems(items: List<ProductItem>) {
        if (items.isEmpty()) {
            this.visibility = GONE
        } else {
            this.visibility = View.VISIBLE
            if (items.size == 1) {
                binding.inventoryViewRightTop.visibility = View.INVISIBLE
            }
            invalidate()
        }

    }

    /**
     * Only indices 0 and 1 are shown, and later items are skipped. Example: with three items, both
     * cells are filled and the third item is not shown.
     */
    fun setData(productItems: List<ProductItem>) {
        setVisibilityOfGridItems(productItems)
        productItems.forEachIndexed { index, item ->
            when (index) {
                ZERO_INDEX -> {
                    binding.inventoryViewLeftTop.let { productView ->
                        productView.visibility = View.VISIBLE
                        productView.setData(item)
                        productView.bindItem(item)
                    }
                }

                1 -> {
                    binding.inventoryViewRightTop.let { productView ->
                        productView.visibility = View.VISIBLE
                        productView.setData(item)
                        productView.bindItem(item)
                    }
                }
            }
        }
    }

    companion object {

        const val ZERO_INDEX = 0

        /**
         * Runs a lambda at once on this view: it sets the data, stores the product as the tag and
         * gives the view a new ActionClickListener on each call, replacing any earlier listener.
         */
        fun InventoryProductView.bindItem(item: ProductItem) {
            { binding: InventoryProductView, product: ProductItem ->
                binding.setData(product)
                binding.tag = product
                val actionClickListener =
                    ActionClickListener(2)
                binding.setOnClickListener(actionClickListener)
            }.invoke(this, item)
        }
    }
}
