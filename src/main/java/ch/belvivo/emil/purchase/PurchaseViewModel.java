/*
 * Loads pages of purchases reactively. requestPage posts an (index, size) pair, switchMap swaps in
 * the LiveData that FactoryAdapter(1) returns for that pair, and map unwraps each Resource into
 * its data list. LiveData transformations run only while observed, so the chain needs an observer
 * on purchaseList or pages.
 */
package ch.belvivo.emil.purchase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import ch.belvivo.emil.FactoryAdapter;
import ch.belvivo.emil.model.user.Purchase;

import java.util.List;

import kotlin.Pair;
import resource.Resource;

public final class PurchaseViewModel extends ViewModel {
    public final MutableLiveData<Pair<Integer, Integer>> pageRequest = new MutableLiveData<>();
    public final LiveData pages;
    /** The purchases of each requested page; null when the request failed. */
    public final LiveData<List<Purchase>> purchaseList;

    public PurchaseViewModel() {
        pages = Transformations.switchMap((LiveData) this.pageRequest, new FactoryAdapter(1));
        purchaseList = Transformations.map(pages, resource -> ((Resource<?>) resource).getData());
    }

    public final void requestPage(int index) {
        // The page size is fixed at 20, so requestPage(2) posts Pair(2, 20); setValue must be
        // called on the main thread.
        this.pageRequest.setValue(new Pair<>(index, 20));
    }
}
