/*
 * Iterates an int progression from start to last in steps of step, with hasMore marking whether a
 * value is left.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    public final int step;
    public final int last;
    public boolean hasMore;
    public int next;

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Iteration ends only when next equals last exactly; for start 1, last 3 and step 1 this
        // returns 1, 2 and 3, then clears hasMore and throws on any later call.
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

    public IntProgressionIterator(int start, int last, int step) {

        this.step = step;
        this.last = last;
        boolean z = true;
        // The progression is empty when the step is positive and start > last, or the step is zero
        // or negative and start < last; for example, start 5, last 1, step 1 is empty, and next is
        // then set to last.
        if (step > 0 ? start > last : start < last) {
            z = false;
        }
        this.hasMore = z;
        this.next = !z ? last : start;
    }
}
