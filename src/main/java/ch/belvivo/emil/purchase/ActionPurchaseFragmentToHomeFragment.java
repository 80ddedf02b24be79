/*
 * Directions from the purchase screen to home that carry one flag, shouldShowInvitePendingDialog,
 * in the Bundle under a key of the same name. Equality, hash and toString depend only on that
 * flag, because actionId is fixed for the class.
 */
package ch.belvivo.emil.purchase;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import ch.belvivo.emil.R;

public final class ActionPurchaseFragmentToHomeFragment implements NavDirections {

    public final boolean shouldShowInvitePendingDialog;

    public final int actionId;

    /**
     * The flag defaults to false, and getArguments still writes it, so the destination receives an
     * explicit false.
     */
    public ActionPurchaseFragmentToHomeFragment() {
        this(false);
    }

    public ActionPurchaseFragmentToHomeFragment(boolean shouldShowInvitePendingDialog) {
        this.shouldShowInvitePendingDialog = shouldShowInvitePendingDialog;
        this.actionId = R.id.action_purchaseFragment_to_homeFragment;
    }

    @Override
    public final int getActionId() {
        return actionId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle result = new Bundle();
        // The key string must match the argument name the destination declares.
        result.putBoolean("shouldShowInvitePendingDialog", this.shouldShowInvitePendingDialog);
        return result;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPurchaseFragmentToHomeFragment)) return false;
        ActionPurchaseFragmentToHomeFragment self = this;
        ActionPurchaseFragmentToHomeFragment other = (ActionPurchaseFragmentToHomeFragment) object;
        if (self.shouldShowInvitePendingDialog != other.shouldShowInvitePendingDialog) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 1 when the flag is true and 0 otherwise, which matches the equality check on
        // the flag alone.
        int result = shouldShowInvitePendingDialog ? 1 : 0;
        return result;
    }

    @Override
    public final String toString() {
        String result = "ActionPurchaseFragmentToHomeFragment(";
        result += "shouldShowInvitePendingDialog=" + shouldShowInvitePendingDialog + ')';
        return result;
    }
}
