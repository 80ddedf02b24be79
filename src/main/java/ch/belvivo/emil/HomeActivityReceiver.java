/*
 * Refreshes the home screen's credit badge whenever a broadcast arrives, whatever the intent
 * carries.
 */
package ch.belvivo.emil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HomeActivityReceiver extends BroadcastReceiver {

    /**
     * The receiver holds this activity for its whole lifetime.
     */
    public final HomeActivity activity;

    public HomeActivityReceiver(HomeActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.updateCreditBadge();
    }
}
