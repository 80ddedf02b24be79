package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of the purchase total row. rootLayout and variant are accepted but not stored.
 */
public final class PurchasePriceBinding {
  public final TextView priceText;

  public final TextView totalText;

  public PurchasePriceBinding(final int variant, final LinearLayout rootLayout,
      final TextView priceText, final TextView totalText) {
    this.priceText = priceText;
    this.totalText = totalText;
  }
}
