/*
 * Immutable holder of five Object references with two constructors: one takes five arbitrary
 * objects, the other takes a screen's views and stores them in the same fields.
 */
package app.databinding;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.belvivo.emil.view.BackEditText;

import com.google.android.material.button.MaterialButton;

/**
 * Holds five objects; the report-a-problem screen keeps its views here.
 */
public final class ViewModelFactory2 {
    /**
     * Readers must cast each field back; after the view constructor, this one holds the root
     * ConstraintLayout.
     */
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

    /**
     * Field order differs from parameter order here: overlayLayout goes to secondCacheProvider and
     * contentLayout to settingsProvider, so the third field holds the FrameLayout and the second
     * holds the inner ConstraintLayout.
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
