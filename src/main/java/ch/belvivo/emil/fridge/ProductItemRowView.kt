/*
 * A LinearLayout that inflates product_item_row into itself and exposes that layout's left and
 * right child layouts.
 */
package ch.belvivo.emil.fridge

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import ch.belvivo.emil.R

class ProductItemRowView (context: Context) : LinearLayout(context) {

  lateinit var llLeft: LinearLayout
  lateinit var llRight: LinearLayout

  init {
    View.inflate(context, R.layout.product_item_row, this)
    llLeft = this.findViewById(R.id.llLeft)
    llRight = this.findViewById(R.id.llRight)
  }
}
