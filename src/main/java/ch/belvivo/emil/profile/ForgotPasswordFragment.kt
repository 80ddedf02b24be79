/*
 * Shows a forgot-password screen backed by the activity-scoped UserProfileViewModel. onCreateView
 * looks up each required child of the inflated layout and packs them into a CalendarViews holder.
 * onViewCreated attaches click listeners to the button and the overlay and observes queryResults
 * through a MultiCallback built from this fragment. The toolbar cancel item pops back to
 * homeFragment, and onCreateAnimation slides the screen out only when home becomes the current
 * destination. model and binding are lateinit, so onCreate and onCreateView must run before
 * onViewCreated reads them.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import app.callback.MultiCallback
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import app.databinding.CalendarViews
import androidx.navigation.fragment.NavHostFragment as NavigationUtils
import app.payment.ui.ActionClickListener
import ch.belvivo.emil.profile.ActionClickListener as OverlayClickListener
import androidx.viewbinding.ViewBindings as ViewLookup

class ForgotPasswordFragment : BaseFragment() {
    companion object {
        const val DEFAULT_PAGE = 0
    }

    lateinit var model: UserProfileViewModel
    lateinit var binding: CalendarViews

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.fragment_forgot_password, null, false)
        // Each step moves id to the next view, so the exception names the first one missing. If
        // forgotOverlay is absent, for example, it names forgotOverlay and stops checking.
        var id = R.id.forgot_divider_middle
        val dividerMiddle = ViewLookup.findChildViewById<View>(view, R.id.forgot_divider_middle)
        if (dividerMiddle != null) {
            id = R.id.forgot_divider_top
            val dividerTop = ViewLookup.findChildViewById<View>(view, R.id.forgot_divider_top)
            if (dividerTop != null) {
                id = R.id.forgotEmailTextInputLayout
                val emailLayout = ViewLookup.findChildViewById<View>(view, R.id.forgotEmailTextInputLayout) as TextInputLayout?
                if (emailLayout != null) {
                    id = R.id.forgotImageView
                    val imageView = ViewLookup.findChildViewById<View>(view, R.id.forgotImageView) as ImageView?
                    if (imageView != null) {
                        id = R.id.forgotOverlay
                        val overlay = ViewLookup.findChildViewById<View>(view, R.id.forgotOverlay) as FrameLayout?
                        if (overlay != null) {
                            id = R.id.forgotPasswordButton
                            val button = ViewLookup.findChildViewById<View>(view, R.id.forgotPasswordButton) as MaterialButton?
                            if (button != null) {
                                id = R.id.forgotPasswordTextView
                                val textView = ViewLookup.findChildViewById<View>(view, R.id.forgotPasswordTextView) as TextView?
                                if (textView != null) {
                                    // Throws ClassCastException instead of the named-view
                                    // exception if the layout root is not a ConstraintLayout.
                                    val root = view as ConstraintLayout
                                    binding = CalendarViews(root, dividerMiddle, dividerTop, emailLayout, imageView, overlay, button, textView)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same activity scope as the other profile screens, so they share one view model instance;
        // throws if no activity is attached.
        model = ViewModelProviders.of(activity ?: throw Exception("Invalid Activity")).get(UserProfileViewModel::class.java)
    }

    /**
     * The holder's dayRangeStyle and yearStyle fields are cast to MaterialButton and FrameLayout
     * before listeners are set, so a mismatched type throws ClassCastException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        (binding.dayRangeStyle as MaterialButton).setOnClickListener(ActionClickListener(4, this))
        (binding.yearStyle as FrameLayout).setOnClickListener(OverlayClickListener(0))

        // Observed with viewLifecycleOwner, so the callback is dropped when the view is destroyed
        // and registered again for a new view.
        val callback = MultiCallback(17, this)
        model.queryResults.observe(viewLifecycleOwner, callback)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hides the profile item and shows cancel, so onOptionsItemSelected receives cancel taps
        // from this screen.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.toolbarCancel) {
            // Passing false keeps homeFragment on the stack and removes only the destinations
            // above it.
            NavigationUtils.findNavController(this).popBackStack(R.id.homeFragment, false)
            return true
        }
        // Returning false lets other handlers process items this screen does not own.
        return false
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Trace: on exit (enter false) with home as the current destination, slide_out_to_bottom
        // is loaded. When entering, or when any other destination is current, result is null and
        // the default transition plays.
        val navController = NavigationUtils.findNavController(this)
        // Slide out only when leaving towards the home destination
        val result = navController.graph.findNode(R.id.homeFragment)
            .takeIf { !enter && it != null }?.takeIf { navController.currentDestination != null && navController.currentDestination!!.id == it.id }?.let { AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_to_bottom) }
        return result
    }

}
