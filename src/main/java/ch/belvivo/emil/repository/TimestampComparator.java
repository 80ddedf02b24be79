/*
 * Sorts list items newest first by comparing the second item's timestamp against the first's.
 */
package ch.belvivo.emil.repository;

import java.util.Comparator;
import java.util.Date;

import items.ListItem;

// sorts items by date, most recent first
public final class TimestampComparator<T> implements Comparator<ListItem> {
    @Override
    public final int compare(ListItem t1, ListItem t2) {
        Date date2 = t2.getDate();
        Long timestamp2 = date2 != null ? Long.valueOf(date2.getTime()) : null;
        Date date1 = t1.getDate();
        Long timestamp1 = date1 != null ? Long.valueOf(date1.getTime()) : null;
        // Dates become Long milliseconds, and compareValues ranks null lowest. Swapping the
        // arguments reverses that, so undated items sort last: t1=5, t2=null gives
        // compareValues(null, 5) = -1, which puts t1 first.
        return kotlin.comparisons.ComparisonsKt.compareValues(timestamp2, timestamp1);
    }
}
