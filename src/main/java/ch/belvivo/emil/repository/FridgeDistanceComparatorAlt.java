/*
 * Sorts fridges nearest first by calculated distance; compareValues puts a null distance before
 * every non-null one.
 */
package ch.belvivo.emil.repository;

import ch.belvivo.emil.model.fridge.Fridge;

import java.util.Comparator;

//to sort fridges by distance
public final class FridgeDistanceComparatorAlt<T> implements Comparator<Fridge> {

    @Override
    public final int compare(Fridge t1, Fridge t2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(t1.getCalculatedDistanceToFridge(), t2.getCalculatedDistanceToFridge());
    }
}
