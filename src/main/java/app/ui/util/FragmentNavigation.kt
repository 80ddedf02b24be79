package app.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ch.belvivo.emil.R

/**
 * Shows [fragment] in the payment sheet's fragment container in place of the current screen, under [tag]. A screen
 * that was already shown stays on the back stack, so Back returns to it; the sheet's first screen has none.
 */
fun FragmentManager.navigate(fragment: Fragment, tag: String) {
    val transaction = beginTransaction().replace(R.id.dtpl_fragment_container, fragment, tag)
    if (findFragmentById(R.id.dtpl_fragment_container) != null) {
        transaction.addToBackStack(tag)
    }
    transaction.commit()
}
