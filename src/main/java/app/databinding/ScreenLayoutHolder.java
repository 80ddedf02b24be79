/*
 * Holds one screen's views in untyped fields, with variant recording which constructor ran.
 * Variant 0 is the ImageView and Guideline set, 1 is the RecyclerView and SearchView set, and 2 is
 * an empty holder whose fields stay null. A field holds a different type per variant: guideline
 * has a Guideline for variant 0 but a RecyclerView for variant 1, so callers must check variant
 * before casting.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import ch.belvivo.emil.view.StateView;

public final class ScreenLayoutHolder {
    public final int variant;
    public Object rootLayout;
    public Object recyclerContainer;
    public Object imageView;
    public Object guideline;
    public Object titleView;
    public Object emptyView;

    public ScreenLayoutHolder(ConstraintLayout rootLayout, ImageView recyclerView,
                              Guideline chronoTextView, TextView view,
                              View crossImageView, ImageView recyclerContainer) {
        this.variant = 0;
        this.rootLayout = rootLayout;
        this.imageView = recyclerView;
        this.guideline = chronoTextView;
        this.titleView = view;
        this.emptyView = crossImageView;
        this.recyclerContainer = recyclerContainer;
    }

    public ConstraintLayout getRootLayout() {
        // Every branch casts rootLayout the same way, so the result does not depend on variant;
        // for variant 2 it is null.
        switch (this.variant) {
            default:
                return (ConstraintLayout) this.rootLayout;
            case 0:
                return (ConstraintLayout) this.rootLayout;
        }
    }

    public ScreenLayoutHolder(ConstraintLayout rootLayout, ConstraintLayout recyclerContainer,
                              ImageView imageView, RecyclerView chronoTextView,
                              SearchView view, StateView crossImageView) {
        this.variant = 1;
        this.rootLayout = rootLayout;
        this.recyclerContainer = recyclerContainer;
        this.imageView = imageView;
        this.guideline = chronoTextView;
        this.titleView = view;
        this.emptyView = crossImageView;
    }

    public ScreenLayoutHolder() {
        this.variant = 2;
    }

    /**
     * Gives the same result as getRootLayout.
     */
    public ConstraintLayout getRoot() {
        return (ConstraintLayout) rootLayout;
    }
}
