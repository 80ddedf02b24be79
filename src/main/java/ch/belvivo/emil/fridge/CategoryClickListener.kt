package ch.belvivo.emil.fridge

import android.view.View
import ch.belvivo.emil.model.fridge.CategoryItem

class CategoryClickListener(private val type: Int, private val callback: (Any) -> Unit)
  : View.OnClickListener {
  // Type 0 passes the clicked category from the view's tag, any other type passes the view itself.
  override fun onClick(v: View) {
    when (type) {
      // A type-0 view whose tag is not a CategoryItem throws ClassCastException.
      0 -> callback(v.tag as CategoryItem)
      else -> callback(v)
    }
  }
}
