/*
 * Launch activity that reports itself to the screen tracker once it is created.
 */
package ch.belvivo.emil;

import android.annotation.SuppressLint;
import android.os.Bundle;

import ch.belvivo.emil.util.ScreenTracker;

@SuppressLint("CustomSplashScreen")
public final class SplashScreenActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Base setup runs first; the screen is reported only when
        // ScreenTracker.Instance.getInstance() returns an instance.
        super.onCreate(savedInstanceState);
        ScreenTracker tracker = ScreenTracker.instance;
        if (ScreenTracker.Instance.getInstance() != null) {
            ScreenTracker.trackScreen(this);
        }
    }
}
