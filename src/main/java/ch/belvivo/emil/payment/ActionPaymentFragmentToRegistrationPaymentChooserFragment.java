/*
 * Navigation Component directions for the action from the payment screen to the registration
 * payment chooser, carrying two boolean arguments. The navigation controller takes the action from
 * getActionId and the arguments from the Bundle built by getArguments. The Bundle keys "isModal"
 * and "popToHome" must match the argument names the destination declares. equals and hashCode
 * compare only the two flags, because every instance gets the same actionId.
 */
package ch.belvivo.emil.payment;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import ch.belvivo.emil.R;

public final class ActionPaymentFragmentToRegistrationPaymentChooserFragment implements NavDirections {

    public final int actionId;

    public final boolean isModal;

    public final boolean popToHome;

    @SuppressWarnings("WeakerAccess")
    public ActionPaymentFragmentToRegistrationPaymentChooserFragment() {
        this(false,
                true);
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public ActionPaymentFragmentToRegistrationPaymentChooserFragment(
            boolean isModal,
            boolean popToHome
    ) {
        this.isModal = isModal;
        this.popToHome = popToHome;
        // The action id comes from the class itself rather than a parameter.
        this.actionId = R.id.action_paymentFragment_to_registrationPaymentChooserFragment;
    }

    @Override
    public final int getActionId() {
        return actionId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle result = new Bundle();
        // Both keys are always written, so the destination receives explicit false values rather
        // than missing ones.
        result.putBoolean("isModal", this.isModal);
        result.putBoolean("popToHome", this.popToHome);
        return result;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPaymentFragmentToRegistrationPaymentChooserFragment)) return false;
        ActionPaymentFragmentToRegistrationPaymentChooserFragment self = this;
        ActionPaymentFragmentToRegistrationPaymentChooserFragment other =
                (ActionPaymentFragmentToRegistrationPaymentChooserFragment) object;
        if (self.isModal != other.isModal) return false;
        if (self.popToHome != other.popToHome) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = isModal ? 1 : 0;
        // Combines the flags with multiplier 31. For example, true,true gives 1*31+1 = 32, while
        // false,true gives 1.
        result = result * 31 + (popToHome ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        String result = "ActionPaymentFragmentToRegistrationPaymentChooserFragment(";
        result += "isModal=" + isModal + ", ";
        result += "popToHome=" + popToHome + ')';
        return result;
    }

}
