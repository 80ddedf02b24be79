package ch.belvivo.emil;

import androidx.fragment.app.Fragment;

import ch.belvivo.emil.util.ScreenTracker;

public class TrackedFragment extends Fragment {

	@Override
	public void V() {
		// The flag is set first. Tracking follows only when a tracker instance exists.
		this.V = true;
		ScreenTracker tracker = ScreenTracker.INSTANCE;
		if (ScreenTracker.Instance.getInstance() != null) {
			ScreenTracker.trackFragment(this, null);
		}
	}
}
