/*
 * Closed long interval first..last with step 1, where every empty range equals every other empty
 * range and hashes to -1.
 */
package ranges;

public final class LongRange extends LongProgression {

    static {
        new LongRange(1L, 0L);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LongRange) {
            long start = this.first;
            long end = this.last;
            // Two empty ranges count as equal whatever their bounds; for example, 3..1 equals
            // 9..0.
            if ((start > end) && ((LongRange) obj).first > ((LongRange) obj).last) {
                return true;
            } else if (start == ((LongRange) obj).first && end == ((LongRange) obj).last) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long start = this.first;
        long end = this.last;
        if (start > end) {
            return -1;
        }
        // Each bound is folded to 32 bits by xor with its high half, then the two are combined as
        // 31 × first + last; 1..3 gives 34.
        return (int) (((start ^ (start >>> 32)) * 31) + (end ^ (end >>> 32)));
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }

    public LongRange(long start, long endInclusive) {
        super(start, endInclusive);
    }
}
