/*
 * Click handler whose behavior is fixed once, by the case index given at construction.
 */
package ch.belvivo.emil;

import android.view.View;

import ch.belvivo.emil.profile.RegistrationFragment;

public final class HomeRegistrationClickListener implements View.OnClickListener {

    /**
     * 0 selects the first branch; any other value, including a negative one, falls to the default
     * branch.
     */
    public final int caseIndex;

    // Both cases only read a static field of the owning screen
    @Override
    public final void onClick(View view) {
        switch (caseIndex) {
            case 0 -> {
                boolean homeVisible = HomeActivity.sHomeVisible;
            }
            default -> {
                int defaultFlags = RegistrationFragment.DEFAULT_FLAGS;
            }
        }
    }

    public HomeRegistrationClickListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }
}
