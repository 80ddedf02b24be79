/*
 * Orders fridges by ascending calculated distance using compareValues, which places a null before
 * any value, so fridges without a distance sort first.
 */
package ch.belvivo.emil.repository;

import ch.belvivo.emil.model.fridge.Fridge;

import java.util.Comparator;

/**
 * to sort fridges by distance
 */
public final class FridgeDistanceComparator<T> implements Comparator<Fridge> {
    @Override
    public final int compare(Fridge t1, Fridge t2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(t1.getCalculatedDistanceToFridge(), t2.getCalculatedDistanceToFridge());
    }
}
