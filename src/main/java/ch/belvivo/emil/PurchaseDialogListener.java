/*
 * Dialog button handler whose branch is fixed by a case index; every branch reads one static field
 * and then dismisses the dialog.
 */
package ch.belvivo.emil;

import android.content.DialogInterface;

import ch.belvivo.emil.purchase.PurchaseDetailFragment;

public final class PurchaseDialogListener implements DialogInterface.OnClickListener {

    public final int caseIndex;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cases 0, 1 and 2 do the same thing; 3 and any other value, including a negative one,
        // take the PurchaseDetailFragment default.
        switch (caseIndex) {
            case 0 -> {
                boolean homeVisible = HomeActivity.sHomeVisible;
                dialogInterface.dismiss();
            }
            case 1 -> {
                boolean homeVisible = HomeActivity.sHomeVisible;
                dialogInterface.dismiss();
            }
            case 2 -> {
                boolean homeVisible = HomeActivity.sHomeVisible;
                dialogInterface.dismiss();
            }
            default -> {
                int defaultState = PurchaseDetailFragment.DEFAULT_STATE;
                dialogInterface.dismiss();
            }
        }
    }

    public PurchaseDialogListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }
}
