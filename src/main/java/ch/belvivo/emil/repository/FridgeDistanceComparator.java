package ch.belvivo.emil.repository;

import ch.belvivo.emil.model.fridge.Fridge;

import com.google.android.gms.internal.measurement.d4_2;

import java.util.Comparator;

/**
 * to sort fridges by distance
 */
public final class FridgeDistanceComparator<T> implements Comparator<Fridge> {
    /**
     * Passes t1 before t2, the reverse of FridgeLastOpenDateComparator's argument order.
     */
    @Override
    public final int compare(Fridge t1, Fridge t2) {
        return d4_2.o(t1.getCalculatedDistanceToFridge(), t2.getCalculatedDistanceToFridge());
    }
}
