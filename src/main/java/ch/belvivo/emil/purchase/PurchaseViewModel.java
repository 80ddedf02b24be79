package ch.belvivo.emil.purchase;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import ch.belvivo.emil.FactoryAdapter;

import kotlin.Pair;

public final class PurchaseViewModel extends ViewModel {
    public final t_2<Pair<Integer, Integer>> pageRequest = new t_2<>();
    public final r_2 pages;

    public PurchaseViewModel() {
        pages = o7.b_2.p(this.pageRequest, new FactoryAdapter(1));
    }

    public final void requestPage(int index) {
        // Each request asks for page index with a fixed size of 20 items.
        this.pageRequest.k(new Pair<>(index, 20));
    }
}
