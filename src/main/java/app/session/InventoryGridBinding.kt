package app.session

import android.view.View
import ch.belvivo.emil.view.InventoryProductView

/** View binding of inventory_product_grid_layout: the row's root and its two product slots. */
class InventoryGridBinding(
    @JvmField val root: View,
    @JvmField val inventoryViewLeftTop: InventoryProductView,
    @JvmField val inventoryViewRightTop: InventoryProductView
)
