/*
 * Dialog button handler whose branch is fixed by a case index at construction; every branch reads
 * one static field of a screen class and then dismisses the dialog.
 */
package ch.belvivo.emil;

import android.content.DialogInterface;

import ch.belvivo.emil.fridge.FavoriteFridgeFragment;
import ch.belvivo.emil.profile.LoginFragment;
import ch.belvivo.emil.profile.ProfileScreenFragment;

public final class LoginDialogListener implements DialogInterface.OnClickListener {

    public final int caseIndex;

    /**
     * The pressed button, which, is not consulted; only caseIndex picks the branch.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Indexes 0 to 3 each name one screen class; 4 and any other value, including a negative
        // one, go to the default ProfileScreenFragment branch.
        switch (caseIndex) {
            case 0 -> {
                boolean homeVisible = HomeActivity.sHomeVisible;
                dialogInterface.dismiss();
            }
            case 1 -> {
                String[] cameraPermissions = QrCodeScanFragment.CAMERA_PERMISSIONS;
                dialogInterface.dismiss();
            }
            case 2 -> {
                int defaultIndex = FavoriteFridgeFragment.DEFAULT_INDEX;
                dialogInterface.dismiss();
            }
            case 3 -> {
                int unsetValue = LoginFragment.UNSET_VALUE;
                dialogInterface.dismiss();
            }
            default -> {
                int initialFlag = ProfileScreenFragment.initialFlag;
                dialogInterface.dismiss();
            }
        }
    }

    public LoginDialogListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }
}
