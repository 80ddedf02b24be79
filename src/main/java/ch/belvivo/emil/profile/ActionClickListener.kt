/*
 * Handles taps on a product row. Only type 2 does anything: it reads the ProductItem stored in the
 * view's tag, logs its title and navigates from the fridge screen to the product screen with that
 * item.
 */
package ch.belvivo.emil.profile

import android.view.View
import androidx.navigation.Navigation
import logging.Logger2
import ch.belvivo.emil.fridge.ActionFridgeFragmentToProductFragment
import ch.belvivo.emil.model.fridge.ProductItem

class ActionClickListener(private val type: Int) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {
                val product = view!!.tag as ProductItem
                Logger2.info("Selected product: ${product.title}")
                // The view stays unclickable for 500 ms so that a quick second tap cannot push the
                // product screen twice; the posted runnable turns it back on.
                view.isClickable = false
                view.postDelayed({ view.isClickable = true }, 500L)
                Navigation.findNavController(view).navigate(
                    ActionFridgeFragmentToProductFragment(
                        product
                    )
                )
            }
            else -> {}
        }
    }
}
