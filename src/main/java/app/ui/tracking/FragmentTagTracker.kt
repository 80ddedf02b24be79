// Left out of the build: a copy of library internals, whose artifact brings its own copy. This is navigation-fragment's DialogFragmentNavigator attach listener (a restored dialog's tag awaiting
// attach adds the navigator's lifecycle observer to the attached fragment); nothing in the app constructs it.
package app.ui.tracking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

class FragmentTagTracker(private val owner: TagOwner) : FragmentOnAttachListener {

    override fun onAttachFragment(fm: FragmentManager, f: Fragment) {
        // Acts only if the tag was present, and removes it so later attaches skip this.
        if (owner.tags.remove(app.cardentry.P)) {
            f.g0.a(owner.key)
        }
    }

}
