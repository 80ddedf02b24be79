/*
 * Holds the three PurchaseReceiptView instances of a receipts layout as final fields; the root
 * layout passed to the constructor is not stored, so callers get only the receipt views.
 */
package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.belvivo.emil.view.PurchaseReceiptView;

public final class PurchaseReceiptsHolder {
  public final PurchaseReceiptView firstReceipt;

  public final PurchaseReceiptView secondReceipt;

  public final PurchaseReceiptView thirdReceipt;

  public PurchaseReceiptsHolder(final ConstraintLayout rootLayout,
      final PurchaseReceiptView firstReceipt,
      final PurchaseReceiptView secondReceipt,
      final PurchaseReceiptView thirdReceipt) {
    this.firstReceipt = firstReceipt;
    this.secondReceipt = secondReceipt;
    this.thirdReceipt = thirdReceipt;
  }
}
