/*
 * Click listener whose behaviour depends on action: 0 scrolls the intro RecyclerView to the page
 * after the first visible one, and any other value flips the registration fragment's isActive flag
 * and shows it on the clicked RadioButton. The fragment must be the subclass the action expects,
 * because each branch casts it and a mismatch throws ClassCastException.
 */
package app.ui.intro

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.intro.IntroFragment
import ch.belvivo.emil.profile.RegistrationFragment

class ClickHandler(private val fragment: BaseFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 0: advance the intro pager, otherwise toggle the registration radio button
        when (action) {
            0 -> {
                val introFragment = fragment as IntroFragment
                val layoutManager: LinearLayoutManager = introFragment.binding.introRecyclerView.layoutManager as LinearLayoutManager
                // findFirstVisibleItemPosition returns -1 when nothing is visible, which gives
                // page 0; when item 2 is the first visible item, this scrolls to page 3.
                introFragment.scrollToPage(layoutManager.findFirstVisibleItemPosition() + 1)
            }
            else -> {
                val regFragment = fragment as RegistrationFragment
                // The new state comes from the fragment's flag, not from the button's current
                // checked state, so the button always shows the value stored in the fragment.
                val active = !regFragment.isActive
                (v as RadioButton).isChecked = active
                regFragment.isActive = active
            }
        }
    }

}
