/*
 * Writes each non-null search text change into the location fragment's model as its locationId
 * value; submit returns false.
 */
package ch.belvivo.emil.fridge

import android.widget.SearchView

class SearchQueryListener(
  private val fragment: LocationFragment
) : SearchView.OnQueryTextListener {

  override fun onQueryTextSubmit(query: String?): Boolean = false

  override fun onQueryTextChange(newText: String?): Boolean =
      newText?.let{
        fragment.model.locationId.value = it
        true
      } ?: false
}
