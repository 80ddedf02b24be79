package app.databinding;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.belvivo.emil.view.BackEditText;

import com.google.android.material.button.MaterialButton;

/**
 * Supplies a new b4.w_2 on each get() call.
 */
public final class ViewModelFactory2 implements d4.b_2 {
    public final Object firstCacheProvider;

    public final Object settingsProvider;

    public final Object secondCacheProvider;

    public final Object backendProvider;

    public final Object sessionProvider;

    public ViewModelFactory2(final Object firstCacheProvider, final Object settingsProvider,
                    final Object secondCacheProvider, final Object backendProvider,
                    final Object sessionProvider) {
        this.firstCacheProvider = firstCacheProvider;
        this.settingsProvider = settingsProvider;
        this.secondCacheProvider = secondCacheProvider;
        this.backendProvider = backendProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public final Object get() {
        final k4.a_2 firstCacheValue = (k4.a_2) ((pa.a_2) firstCacheProvider).get();
        // settingsProvider is read as the second k4.a_2 and secondCacheProvider as the g4.c_2. The
        // argument order follows these casts, not the field names.
        final k4.a_2 secondCacheValue = (k4.a_2) ((pa.a_2) settingsProvider).get();
        final g4.c_2 settingsValue = (g4.c_2) ((pa.a_2) secondCacheProvider).get();
        final h4.g_2 backendValue = (h4.g_2) ((pa.a_2) backendProvider).get();
        final h4.h_2 sessionValue = (h4.h_2) ((pa.a_2) sessionProvider).get();
        return new b4.w_2(firstCacheValue, secondCacheValue, settingsValue, backendValue,
                        sessionValue);
    }

    /**
     * This constructor keeps views in the provider fields. Here contentLayout goes to
     * settingsProvider and overlayLayout to secondCacheProvider. get() casts every field to
     * pa.a_2.
     */
    public ViewModelFactory2(final ConstraintLayout rootLayout, final FrameLayout overlayLayout,
                    final ConstraintLayout contentLayout, final BackEditText editText,
                    final MaterialButton button) {
        this.firstCacheProvider = rootLayout;
        this.secondCacheProvider = overlayLayout;
        this.settingsProvider = contentLayout;
        this.backendProvider = editText;
        this.sessionProvider = button;
    }
}
