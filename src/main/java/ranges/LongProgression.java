/*
 * Iterable long sequence from first to last with step 1; each call to iterator returns a fresh
 * LongProgressionIterator, so separate iterations do not share a position.
 */
package ranges;

import java.util.Iterator;

public class LongProgression implements Iterable<Long>, kotlin.jvm.internal.markers.KMappedMarker {

    public final long first;

    public final long last;

    public final long step;

    @Override
    public final Iterator iterator() {
        return new LongProgressionIterator(this.first, this.last, this.step);
    }

    public LongProgression(long start, long endInclusive) {
        this.first = start;
        // Aligns the last element to the step
        if (start < endInclusive) {
            // With modulus 1 every remainder is 0, so differenceMod is 0 and endInclusive stays as
            // given; for example, 3..7 keeps last 7.
            long modulus = 1;
            long lastMod = endInclusive % modulus;
            long positiveLastMod = lastMod < 0 ? lastMod + modulus : lastMod;
            long startMod = start % modulus;
            long difference = positiveLastMod - (startMod < 0 ? startMod + modulus : startMod);
            long differenceMod = difference % modulus;
            if (differenceMod < 0) {
                differenceMod += modulus;
            }
            endInclusive -= differenceMod;
        }
        // When start >= endInclusive the end is kept as passed, so 5..2 is stored unchanged and
        // iterates nothing.
        this.last = endInclusive;
        this.step = 1L;
    }
}
