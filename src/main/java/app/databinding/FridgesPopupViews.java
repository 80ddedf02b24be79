/*
 * Keeps the root LinearLayout of the fridges popup, as built by HomeBindingImpl once the popup's
 * child views are found.
 */
package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class FridgesPopupViews {
  @NonNull
  public final LinearLayout rootView;

  public FridgesPopupViews(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }
}
