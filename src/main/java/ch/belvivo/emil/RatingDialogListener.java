/*
 * Dialog button handler that reads one static field of a screen class for the branch its case
 * index picks, then dismisses the dialog.
 */
package ch.belvivo.emil;

import android.content.DialogInterface;

import ch.belvivo.emil.profile.ForgotPasswordFragment;
import ch.belvivo.emil.profile.ProfileScreenFragment;
import ch.belvivo.emil.purchase.PurchaseRatingFragment;

public final class RatingDialogListener implements DialogInterface.OnClickListener {

    public final int caseIndex;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cases 0 to 3 map to HomeActivity, QrVoucherCodeScanFragment, ForgotPasswordFragment and
        // ProfileScreenFragment; 4 and any other value take the PurchaseRatingFragment default.
        // The button index which is not used.
        switch (caseIndex) {
            case 0 -> {
                boolean homeVisible = HomeActivity.sHomeVisible;
                dialogInterface.dismiss();
            }
            case 1 -> {
                int defaultIndex = QrVoucherCodeScanFragment.DEFAULT_INDEX;
                dialogInterface.dismiss();
            }
            case 2 -> {
                int defaultPage = ForgotPasswordFragment.DEFAULT_PAGE;
                dialogInterface.dismiss();
            }
            case 3 -> {
                int initialFlag = ProfileScreenFragment.initialFlag;
                dialogInterface.dismiss();
            }
            default -> {
                int unsetValue = PurchaseRatingFragment.UNSET_VALUE;
                dialogInterface.dismiss();
            }
        }
    }

    public RatingDialogListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }
}
