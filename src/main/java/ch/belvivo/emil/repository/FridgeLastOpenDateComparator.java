package ch.belvivo.emil.repository;

import ch.belvivo.emil.model.fridge.Fridge;

import java.util.Comparator;

// sorts fridges by last open date, most recent first
public final class FridgeLastOpenDateComparator<T> implements Comparator<Fridge> {

    /**
     * Passing t2 before t1 is what reverses the order here.
     */
    @Override
    public final int compare(Fridge t1, Fridge t2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(t2.getLastOpenDate(), t1.getLastOpenDate());
    }
}
