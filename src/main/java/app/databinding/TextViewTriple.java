/*
 * The three fields are final and set once, in the constructor's argument order.
 */
package app.databinding;

import android.widget.TextView;

/**
 * Wrapper for first, second and third TextView.
 */
public final class TextViewTriple {
    public final TextView first;
    public final TextView second;
    public final TextView third;

    public TextViewTriple(TextView firstItem, TextView secondItem, TextView thirdItem) {
        first = firstItem;
        second = secondItem;
        third = thirdItem;
    }
}
