/*
 * Stores a ConstraintLayout root and four text views passed in by the caller. It inflates nothing
 * and looks nothing up.
 */
package databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class MonitorRegistrationXml {
  public final ConstraintLayout root;
  public final TextView categoryTextView;
  public final TextView nameTextView;
  public final TextView priceTextView;
  public final TextView rateProductTextView;

  /**
   * The views are stored exactly as given. Nothing checks that they are non-null or that they
   * belong to the root.
   */
  public MonitorRegistrationXml(final ConstraintLayout root, final TextView categoryTextView,
      final TextView nameTextView, final TextView priceTextView,
      final TextView rateProductTextView) {
    this.root = root;
    this.categoryTextView = categoryTextView;
    this.nameTextView = nameTextView;
    this.priceTextView = priceTextView;
    this.rateProductTextView = rateProductTextView;
  }
}
