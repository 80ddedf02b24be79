/*
 * Dialog button handler whose branch is fixed by a case index at construction; every branch reads
 * one static field of a screen class and dismisses the dialog, and the pressed button is not
 * consulted.
 */
package ch.belvivo.emil;

import android.content.DialogInterface;

import ch.belvivo.emil.fridge.FavoriteFridgeFragment;
import ch.belvivo.emil.profile.ChangePasswordFragment;
import ch.belvivo.emil.profile.ProfileScreenFragment;
import ch.belvivo.emil.profile.RegistrationFragment;
import ch.belvivo.emil.purchase.PurchaseDetailFragment;

public final class ProfileDialogListener implements DialogInterface.OnClickListener {

    /**
     * Set once in the constructor and never changed, so one instance always takes the same branch.
     */
    public final int caseIndex;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cases 0 to 4 map in order to HomeActivity, FavoriteFridgeFragment,
        // ChangePasswordFragment, ProfileScreenFragment and RegistrationFragment; 5 and any other
        // value reach the PurchaseDetailFragment default.
        switch (caseIndex) {
            case 0 -> {
                boolean homeVisible = HomeActivity.sHomeVisible;
                dialogInterface.dismiss();
            }
            case 1 -> {
                int defaultIndex = FavoriteFridgeFragment.DEFAULT_INDEX;
                dialogInterface.dismiss();
            }
            case 2 -> {
                int defaultState = ChangePasswordFragment.DEFAULT_STATE;
                dialogInterface.dismiss();
            }
            case 3 -> {
                int initialFlag = ProfileScreenFragment.initialFlag;
                dialogInterface.dismiss();
            }
            case 4 -> {
                int defaultFlags = RegistrationFragment.DEFAULT_FLAGS;
                dialogInterface.dismiss();
            }
            default -> {
                int defaultState = PurchaseDetailFragment.DEFAULT_STATE;
                dialogInterface.dismiss();
            }
        }
    }

    public ProfileDialogListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }
}
