/*
 * Shows a fixed five-page intro in a RecyclerView: binding maps each position to a drawable for
 * the page's center image and installs the holder as the item view's touch listener, so edge taps
 * reach the host through ForceScrollCallback.
 */
package ch.belvivo.emil.intro

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.R
import ch.belvivo.emil.viewmodel.MainViewModel

class IntroPagesAdapter(val forceScrollCallback: ForceScrollCallback, context: FragmentActivity, val viewModel: MainViewModel): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val context: Context = context

    interface ForceScrollCallback {
        fun scrollToPage(page: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds IntroPageViewHolder.
        holder as IntroPageViewHolder
        var page = 0
        // Position 2 binds page_3; positions outside 0..4 return early with the view unbound,
        // which the count of 5 from getItemCount keeps from occurring.
        when(position) {
            0 -> { page = R.drawable.page_1}
            1 -> { page = R.drawable.page_2}
            2 -> { page = R.drawable.page_3}
            3 -> { page = R.drawable.page_4}
            4 -> { page = R.drawable.page_5}
            else -> return
        }
        with(holder.itemView) {
            setOnTouchListener(holder)
            with(findViewById<ImageView>(R.id.introPageCenterImage)) {
                setImageResource(page)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.intro_page_layout, parent, false)
        return IntroPageViewHolder(forceScrollCallback, view, viewModel)
    }

    /**
     * Must match the five cases in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return 5
    }
}
