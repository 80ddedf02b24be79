/*
 * Groups four text views in final fields, kept in the order the constructor receives them.
 */
package app.databinding;

import android.widget.TextView;

public final class TextViewQuad {
    public final TextView first;
    public final TextView second;
    public final TextView third;
    public final TextView fourth;

    public TextViewQuad(TextView firstItem, TextView secondItem, TextView thirdItem,
                        TextView fourthItem) {
        first = firstItem;
        second = secondItem;
        third = thirdItem;
        fourth = fourthItem;
    }
}
