/*
 * Requests the next page of credit history when scrolling brings the list within five rows of its
 * loaded end.
 */
package ch.belvivo.emil.profile

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CreditTransactionScrollListener(private val fragment: CreditTransactionListFragment) :
    RecyclerView.OnScrollListener() {
    
    /**
     * Checks on every scroll-state change. A position of 0 or -1 (no visible row) is skipped. For
     * example, with 20 items and last visible position 15, 15 >= 15 passes, so the page goes up by
     * one. isLoadingMore blocks further requests, and this class never clears it.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        val position = layoutManager?.findLastVisibleItemPosition()
        if (position != null) {
            if (position > 0) {
                if (position >= (fragment.items.size - 5)) {
                    if (!fragment.isLoadingMore) {
                        fragment.isLoadingMore = true
                        fragment.page++
                        fragment.model.setPageNumber(fragment.page)
                    }
                }
            }
        }
    }
}
