/*
 * Orders fridges by calculated distance, smallest first; compareValues places a null distance
 * before any value, and a non-Fridge argument fails with ClassCastException.
 */
package ch.belvivo.emil.viewmodel;

import ch.belvivo.emil.model.fridge.Fridge;

import java.util.Comparator;

/**
 * Compares fridges by their calculated distance
 */
public final class FridgeDistanceComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Fridge) o1).getCalculatedDistanceToFridge(), ((Fridge) o2).getCalculatedDistanceToFridge());
    }
}
