/*
 * Groups the title and body text views and the action button of a scrolling screen into final
 * fields that the constructor sets once.
 */
package app.databinding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ScrollContentBinding {
    public final TextView titleView;
    public final Button actionButton;
    public final TextView bodyView;

    public ScrollContentBinding(ScrollView rootView, TextView titleView, Button actionButton, TextView bodyView) {
        this.titleView = titleView;
        this.actionButton = actionButton;
        this.bodyView = bodyView;
    }
}
