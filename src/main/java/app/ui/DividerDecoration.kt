/*
 * Draws a divider under each visible row except the adapter's last item, spanning the list's width
 * inside its left and right padding.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val lastPosition = parent.adapter!!.itemCount - 1
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i) ?: continue
            // Compares adapter positions, not child indexes: with 5 items only the child bound to
            // position 4 is skipped, and adapter!! above requires an adapter to be set.
            if (parent.getChildAdapterPosition(child) == lastPosition) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }
}
