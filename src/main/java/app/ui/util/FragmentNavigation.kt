package app.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ch.belvivo.emil.R

/**
 * Shows [fragment] in the payment sheet's fragment container in place of the current screen, under [tag]; the
 * previous screen stays on the back stack, so Back returns to it.
 */
fun FragmentManager.navigate(fragment: Fragment, tag: String) {
    beginTransaction()
        .replace(R.id.dtpl_fragment_container, fragment, tag)
        .addToBackStack(tag)
        .commit()
}
