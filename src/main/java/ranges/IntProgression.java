package ranges;

/**
 * Int progression: bounds and step as fields, which IntRange reads.
 */
public class IntProgression {

    public final int first;

    public final int last;

    public final int step;

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    public IntProgression(int start, int endInclusive, int step) {
        this.first = start;
        this.last = endInclusive;
        this.step = step;
    }
}
