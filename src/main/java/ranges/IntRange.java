/*
 * Closed int interval first..last with step 1; it is empty whenever first exceeds last, and all
 * empty ranges compare equal.
 */
package ranges;

public final class IntRange extends IntProgression {
    /**
     * 1..0 is the canonical empty range, since 1 > 0.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (this.first != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // Computes 31 × first + last, so 2..5 hashes to 67; every empty range hashes to -1, which
        // keeps it consistent with equals.
        return last + (first * 31);
    }

    @Override
    public final boolean isEmpty() {
        return first > last;
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }
}
