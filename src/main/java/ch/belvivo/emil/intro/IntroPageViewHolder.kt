/*
 * Turns taps near a page's side edges into page changes: the adapter sets this holder as its item
 * view's touch listener, and on release it asks the ForceScrollCallback for its own position plus
 * or minus one.
 */
package ch.belvivo.emil.intro

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.viewmodel.MainViewModel

class IntroPageViewHolder(val callback: IntroPagesAdapter.ForceScrollCallback, view: View,
                          viewModel: MainViewModel): RecyclerView.ViewHolder(view),
    View.OnTouchListener {
    // A tap within 100px of the right or left edge moves to the next or previous page
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v?: return false
        event?: return false
        when (event.action) {
            // Consuming the down event is what lets the later up event reach this listener.
            MotionEvent.ACTION_DOWN -> {
                return true
            }
            MotionEvent.ACTION_UP -> {

                // For width 1080 the forward zone is 980 < x < 1080; the neighbor index is passed
                // on unclamped.
                if (v.width - 100 < event.x && event.x < v.width){
                    callback.scrollToPage(adapterPosition + 1)
                } else if (0 <= event.x && event.x < 100){
                    callback.scrollToPage(adapterPosition - 1)
                } else {
                    return false
                }

                return true
            }
        }
        return false
    }
}
