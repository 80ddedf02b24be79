/*
 * Navigation directions for the move from the home fragment to the registration payment chooser,
 * carrying two flags as arguments.
 */
package ch.belvivo.emil;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import app.util.AppUtils;

public final class HomeToPaymentChooserAction implements NavDirections {

    public final boolean isModal;

    public final boolean popToHome;

    /**
     * The constructor always sets the same navigation action id, so equals and hashCode leave it
     * out.
     */
    public final int actionId;

    /**
     * Defaults: not modal, and popToHome true.
     */
    public HomeToPaymentChooserAction() {
        this(false, true);
    }

    @Override
    public final Bundle getArguments() {
        // Builds a new Bundle on each call; the destination must read the keys isModal and
        // popToHome spelled exactly as here.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isModal", this.isModal);
        bundle.putBoolean("popToHome", this.popToHome);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return this.actionId;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomeToPaymentChooserAction)) {
            return false;
        }
        HomeToPaymentChooserAction homeToPaymentChooserAction = (HomeToPaymentChooserAction) obj;
        if (this.isModal != homeToPaymentChooserAction.isModal) {
            return false;
        }
        if (this.popToHome != homeToPaymentChooserAction.popToHome) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = 0;
        if (this.isModal) {
            hashCode = 1;
        }
        // Each flag counts as 1 or 0, giving 31 × isModal + popToHome; for example, the default
        // (false, true) hashes to 1 and (true, true) hashes to 32.
        int result = (hashCode * 31);
        hashCode = 0;
        if (this.popToHome) {
            hashCode = 1;
        }
        return result + hashCode;
    }

    @Override
    public final String toString() {
        // Passes the builder, the popToHome flag and a closing parenthesis to
        // AppUtils.appendFlagAndChar.
        return AppUtils.appendFlagAndChar(new java.lang.StringBuilder("ActionHomeFragmentToRegistrationPaymentChooserFragment(isModal=").append(this.isModal).append(", popToHome="), this.popToHome, ')');
    }

    public HomeToPaymentChooserAction(boolean isModal, boolean popToHome) {

        this.isModal = isModal;
        this.popToHome = popToHome;
        this.actionId = R.id.action_homeFragment_to_registrationPaymentChooserFragment;
    }
}
