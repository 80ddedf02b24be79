/*
 * Row holder for one fridge location. It looks up the row's text views once at creation and packs
 * them into a TextViewQuad for LocationAdapter to fill. When clicked, it navigates to the fridge
 * screen for the Fridge stored in the row's tag. LocationAdapter sets that tag and registers this
 * holder as the click listener on each bind.
 */
package ch.belvivo.emil.fridge

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import app.databinding.TextViewQuad

internal class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

  val binding: TextViewQuad

  // Every child view is required; the first missing one is reported by its resource name.
  init {
    val distance = itemView.findViewById<TextView>(R.id.distanceTextView)
        ?: throw NullPointerException("Missing required view with ID: " +
            itemView.resources.getResourceName(R.id.distanceTextView))
    // The row's root must be a ConstraintLayout; otherwise this cast throws ClassCastException
    // before the remaining lookups.
    itemView as ConstraintLayout
    itemView.findViewById<ImageView>(R.id.locationImageView)
        ?: throw NullPointerException("Missing required view with ID: " +
            itemView.resources.getResourceName(R.id.locationImageView))
    val address = itemView.findViewById<TextView>(R.id.locationItemAddress)
        ?: throw NullPointerException("Missing required view with ID: " +
            itemView.resources.getResourceName(R.id.locationItemAddress))
    val nameLabel = itemView.findViewById<TextView>(R.id.locationItemName)
        ?: throw NullPointerException("Missing required view with ID: " +
            itemView.resources.getResourceName(R.id.locationItemName))
    val status = itemView.findViewById<TextView>(R.id.locationItemState)
        ?: throw NullPointerException("Missing required view with ID: " +
            itemView.resources.getResourceName(R.id.locationItemState))
    // Order is distance, address, name, status, which LocationAdapter reads as first, second,
    // third and fourth.
    binding = TextViewQuad(distance, address, nameLabel, status)
  }

  /**
   * A null view or a view without a Fridge tag does nothing. Otherwise the deep-link flag keeps
   * its default false.
   */
  override fun onClick(view: View?) {
    (view?.tag as? Fridge)?.let {
      view.findNavController().navigate(
          ActionLocationFragmentToFridgeFragment(it)
      )
    }
  }


  /**
   * Read from the item view on each access. LocationAdapter uses it for strings and colours.
   */
  val context: Context
    get() = itemView.context
}
