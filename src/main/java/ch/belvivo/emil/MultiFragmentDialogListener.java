/*
 * Dialog button handler whose branch is fixed by a case index at construction; each branch reads
 * one static field from a screen class.
 */
package ch.belvivo.emil;

import android.content.DialogInterface;

import ch.belvivo.emil.fridge.FavoriteFridgeFragment;
import ch.belvivo.emil.profile.ProfileScreenFragment;
import ch.belvivo.emil.profile.RegistrationFragment;
import ch.belvivo.emil.purchase.PurchaseDetailFragment;

public final class MultiFragmentDialogListener implements DialogInterface.OnClickListener {

    public final int caseIndex;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Indexes 0 and 1 both read HomeActivity.sHomeVisible; 6 and any other value outside 0 to
        // 5 take the default PurchaseDetailFragment branch. The button index which plays no part.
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
                String[] cameraPermissions = QrCodeScanFragment.CAMERA_PERMISSIONS;
                dialogInterface.dismiss();
            }
            case 3 -> {
                int defaultIndex = FavoriteFridgeFragment.DEFAULT_INDEX;
                dialogInterface.dismiss();
            }
            // Unlike the other branches, this one does not call dismiss itself.
            case 4 -> {
                int initialFlag = ProfileScreenFragment.initialFlag;
            }
            case 5 -> {
                int defaultFlags = RegistrationFragment.DEFAULT_FLAGS;
                dialogInterface.dismiss();
            }
            default -> {
                int defaultState = PurchaseDetailFragment.DEFAULT_STATE;
                dialogInterface.dismiss();
            }
        }
    }

    public MultiFragmentDialogListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }
}
