/*
 * Iterates longs from start to last by step, with hasMore telling whether a value remains.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {

    public final long step;
    public final long last;
    public boolean hasMore;
    public long next;

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final long nextLong() {
        long value = this.next;
        // Returning last clears hasMore; calling again, or calling on an empty progression where
        // next was set to last, throws NoSuchElementException.
        if (value == this.last) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
            return value;
        }
        this.next = this.step + value;
        return value;
    }

    public LongProgressionIterator(long start, long last, long step) {

        this.step = step;
        this.last = last;
        boolean z = true;
        // The progression is empty when a positive step starts above last, or a zero or negative
        // step starts below it.
        if (step > 0 ? start > last : start < last) {
            z = false;
        }
        this.hasMore = z;
        this.next = !z ? last : start;
    }
}
