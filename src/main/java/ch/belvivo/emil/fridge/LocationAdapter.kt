/*
 * Shows a mixed list of section headers and fridges in a RecyclerView. getItemViewType maps each
 * entry to 2 for a TitleHeaders or 1 for a Fridge. onCreateViewHolder turns those codes into a
 * header holder or a LocationViewHolder, and onBindViewHolder fills the holder from the same
 * entry. The items list is public and mutable, and nothing here calls notify methods, so whoever
 * edits it must announce the changes.
 */
package ch.belvivo.emil.fridge

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.fridge.FridgeStatus
import items.ListItem
import items.TitleHeaders

internal class LocationAdapter constructor(fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

  val items: MutableList<ListItem> = mutableListOf()

  /**
   * Any other ListItem subtype throws, so items may hold only headers and fridges.
   */
  override fun getItemViewType(position: Int): Int =
      when (items[position]) {
        is TitleHeaders -> 2
        is Fridge -> 1
        else -> throw IllegalStateException("Wrong TitleProvider")
      }

  override fun getItemCount() = items.size

  /**
   * These codes must match getItemViewType, or creating a view throws.
   */
  override fun onCreateViewHolder(parent: ViewGroup, inflateType: Int): RecyclerView.ViewHolder =
      when (inflateType) {
        1 -> LocationViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.location_view_item, parent, false
            )
        )
        2 -> PlaceholderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.location_view_item_header, parent, false
            )
        )
        else -> throw IllegalArgumentException("Invalid view type")
      }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    when (holder) {
      is PlaceholderViewHolder -> {
        // The cast holds because a PlaceholderViewHolder is only created for positions whose entry
        // is a TitleHeaders. A null title shows as empty text.
        val headerItem = item as TitleHeaders
        holder.itemView.findViewById<TextView>(R.id.locationHeaderTextView).text =
            headerItem.title ?: ""
      }
      is LocationViewHolder -> {
        val fridge = item as Fridge
        holder.itemView.apply {
          // The holder is its own click listener and reads the fridge back from the tag. The tag
          // is reset on every bind so a recycled row opens its current fridge.
          setOnClickListener(holder)
          tag = fridge
        }
        holder.binding.apply {
          third.text = fridge.locationName
          second.text = fridge.addressString
          // Without a state, the status text is cleared and the colour reset.
          fridge.state?.let {
            // Out of service or offline shows a red status. Any other state shows the fridge name
            // with its visibility in black.
            if (it.fridgeStatus == FridgeStatus.OUT_OF_SERVICE ||
                it.fridgeStatus == FridgeStatus.OFFLINE) {
              fourth.text = holder.context.getString(R.string.Locations_Cell_Status_OutOfService)
              fourth.setTextColor(
                  holder.context.getColor(R.color.emil_red))
            } else {
              fourth.text = holder.context.getString(
                  R.string.Locations_Cell_Fridge_Name_And_Status, fridge.fridgeName,
                  holder.context.getString(if (fridge.public != false)
                    R.string.Locations_Cell_Status_Public
                  else
                    R.string.Locations_Cell_Status_Private)
              )
              fourth.setTextColor(
                  holder.context.getColor(R.color.emil_black))
            }
          } ?: run {
            fourth.text = ""
            fourth.setTextColor(holder.context.getColor(R.color.emil_black))
          }

          val distance = fridge.calculatedDistanceToFridge
          val distanceTextView = first
          // Distance shows only when it is positive and the fridge has no last open date. Example:
          // 1500 takes the km branch with distance / 1000 as the format argument, while 250 takes
          // the meters branch unchanged.
          if (distance > 0 && fridge.lastOpenDate == null) {
            distanceTextView.text =
                if (distance >= 1000.0) {
                  holder.context.getString(R.string.distance_in_km, distance / 1000)
                } else {
                  holder.context.getString(R.string.distance_in_meters, distance)
                }
          } else {
            // Cleared so a recycled row does not keep a previous fridge's distance.
            distanceTextView.text = ""
          }
        }
      }
    }

  }

}
