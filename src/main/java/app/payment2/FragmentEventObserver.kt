package app.payment2

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

/**
 * A method screen's navigation event; [kind] 1 (the Google Pay screen's back event) leaves [fragment] and returns to
 * the screen before it in the sheet, the method selection. The event's value is not read.
 */
class FragmentEventObserver(val kind: Int, val fragment: Fragment) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            1 -> fragment.parentFragmentManager.popBackStack()
            else -> fragment.requireActivity().onBackPressed()
        }
    }
}
