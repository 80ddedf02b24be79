/*
 * Navigation directions for the action action_global_registrationPaymentChooserFragment. It
 * carries the same two flags and defaults as the payment-screen directions, under the Bundle keys
 * "isModal" and "popToHome".
 */
package ch.belvivo.emil.purchase;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import ch.belvivo.emil.R;

public final class ActionGlobalRegistrationPaymentChooserFragment implements NavDirections {
    public final int actionId;

    public final boolean isModal;

    public final boolean popToHome;

    /**
     * Defaults to isModal=false and popToHome=true.
     */
    public ActionGlobalRegistrationPaymentChooserFragment() {
        this(false, true);
    }

    public ActionGlobalRegistrationPaymentChooserFragment(
            boolean isModal,
            boolean popToHome) {
        this.isModal = isModal;
        this.popToHome = popToHome;
        // Every instance gets this same id, which is why equals and hashCode ignore it.
        this.actionId = R.id.action_global_registrationPaymentChooserFragment;
    }

    @Override
    public final int getActionId() {
        return actionId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle result = new Bundle();
        result.putBoolean("isModal", this.isModal);
        result.putBoolean("popToHome", this.popToHome);
        return result;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionGlobalRegistrationPaymentChooserFragment)) return false;
        ActionGlobalRegistrationPaymentChooserFragment self = this;
        ActionGlobalRegistrationPaymentChooserFragment other = (ActionGlobalRegistrationPaymentChooserFragment) object;
        if (self.isModal != other.isModal) return false;
        if (self.popToHome != other.popToHome) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash values range from 0 to 32: (false,false)=0, (false,true)=1, (true,false)=31 and
        // (true,true)=32, so the four flag combinations never collide.
        int result = isModal ? 1 : 0;
        result = result * 31 + (popToHome ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        String result = "ActionGlobalRegistrationPaymentChooserFragment(";
        result += "isModal=" + isModal + ", ";
        result += "popToHome=" + popToHome + ')';
        return result;
    }
}
