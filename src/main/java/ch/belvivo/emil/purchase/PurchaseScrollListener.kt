package ch.belvivo.emil.purchase

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PurchaseScrollListener(val fragment: PurchaseFragment) : RecyclerView.OnScrollListener() {
	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
		layoutManager?.let {
			val lastPosition = it.findLastVisibleItemPosition()
			// Request the next page once the list is scrolled to within five items of its end
			if (lastPosition > 0 && lastPosition >= fragment.items.size - 5 && !fragment.loading) {
				// The loading flag is set before the request so further scroll events don't ask
				// for the same page again. The page is incremented first, so after page 1 the
				// request is for page 2.
				fragment.loading = true
				val nextPage = ++fragment.page
				fragment.model.requestPage(nextPage)
			}
		}
	}
}
