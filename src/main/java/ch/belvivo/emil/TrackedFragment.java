/*
 * Fragment base class that reports its screen to the tracker each time it resumes, and lets
 * subclasses report again on demand.
 */
package ch.belvivo.emil;

import androidx.fragment.app.Fragment;

import ch.belvivo.emil.util.ScreenTracker;

public class TrackedFragment extends Fragment {

	@Override
	public void onResume() {
		// Runs after the base resume, so the fragment is already resumed when it is reported.
		super.onResume();
		ScreenTracker tracker = ScreenTracker.instance;
		if (ScreenTracker.Instance.getInstance() != null) {
			ScreenTracker.trackFragment(this, null);
		}
	}

	/** Reports this screen to the tracker, when one exists. */
	public void trackScreen() {
		if (ScreenTracker.Instance.getInstance() != null) {
			ScreenTracker.trackFragment(this, null);
		}
	}
}
