/*
 * Builds and runs the profile screen. onCreateView inflates the layout, checks that each required
 * child exists and packs the kept ones into a ProfileScreenBinding. onViewCreated then fills that
 * binding with the session user's name and email and attaches click listeners. A fragment-scoped
 * view model feeds one observer, while an activity-scoped one carries the nameChanged flag read in
 * onResume, the page results and the account-removal stream. Account removal shows an overlay,
 * subscribes to the result and hides the overlay again before popping back or reporting the error.
 */
package ch.belvivo.emil.profile

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBindings

import ch.belvivo.emil.ProfileDialogListener as AlertClickListener
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.viewmodel.TriggerViewModel
import ch.belvivo.emil.viewmodel.UserProfileViewModel

import app.callback.MultiCallback as PageResultObserver
import app.databinding.ProfileScreenBinding
import app.ui.util.hideKeyboard
import app.ui.util.notifyWith
import app.ui.util.underline
import app.payment5.ClickListener as ProfileTutorialClickListener
import logging.Logger2 as Logger
import androidx.navigation.fragment.NavHostFragment as FragmentNavigation
import app.callback.MultiCallback
import app.session2.SessionStore

import ch.belvivo.emil.util.LifecycleDisposables
import com.google.android.material.button.MaterialButton

class ProfileScreenFragment : BaseFragment() {
    /**
     * Created with the fragment, so the same span object is attached each time the view is
     * rebuilt.
     */
    val inviteLinkSpan: InviteLinkSpan = InviteLinkSpan()

    /**
     * All three are lateinit: binding is set in onCreateView and both view models in
     * onViewCreated. Reading any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var profileViewModel: TriggerViewModel
    lateinit var sharedViewModel: UserProfileViewModel
    lateinit var binding: ProfileScreenBinding

    companion object {
        const val initialFlag = 0

        // Runs when the user confirms the account removal
        @JvmStatic
        fun onRemoveAccountDismissed(fragment: ProfileScreenFragment, dialog: DialogInterface) {
            dialog.dismiss()
            // The overlay is shown before subscribing, so it covers the screen until the result
            // callback in observeRemoveAccountData sets it back to GONE.
            fragment.binding.profileOverlay.visibility = View.VISIBLE
            fragment.observeRemoveAccountData()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_profile_screen, null, false)

        // Looks up a required child view, failing with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T =
                ViewBindings.findChildViewById<T>(view, id)
                        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val agbTextView = requireChild<TextView>(R.id.agbTextView)
        val badgeTextView = requireChild<TextView>(R.id.badgeTextView)
        // These four lookups only check that the views exist; the results are discarded because
        // the binding does not hold them.
        requireChild<View>(R.id.changeContactDivider)
        val changeContactTextView = requireChild<TextView>(R.id.changeContactTextView)
        val changePasswordTextView = requireChild<TextView>(R.id.changePasswordTextView)
        val contactTextView = requireChild<TextView>(R.id.contactTextView)
        val creditTransactionTextView = requireChild<TextView>(R.id.creditTransactionTextView)
        requireChild<ImageView>(R.id.imageView)
        val notificationsTextView = requireChild<TextView>(R.id.notificationsTextView)
        val paymentTextView = requireChild<TextView>(R.id.paymentTextView)
        val privacyTextView = requireChild<TextView>(R.id.privacyTextView)
        val profileDeleteTextView = requireChild<TextView>(R.id.profileDeleteTextView)
        val profileEmailTextView = requireChild<TextView>(R.id.profileEmailTextView)
        requireChild<ImageView>(R.id.profileImageView)
        val profileLogoutTextView = requireChild<TextView>(R.id.profileLogoutTextView)
        val profileNameTextView = requireChild<TextView>(R.id.profileNameTextView)
        val profileOverlay = requireChild<FrameLayout>(R.id.profileOverlay)
        requireChild<ConstraintLayout>(R.id.profileScreenLayout)
        val profileShareButton = requireChild<MaterialButton>(R.id.profileShareButton)
        val profileShareTextView = requireChild<TextView>(R.id.profileShareTextView)

        // The layout root must be a ScrollView, or this cast throws ClassCastException.
        val root = view as ScrollView
        // The constructor arguments are positional and mostly TextViews, so swapping two of them
        // still compiles but binds the wrong views.
        binding = ProfileScreenBinding(root, agbTextView, badgeTextView, changeContactTextView, changePasswordTextView,
                contactTextView, creditTransactionTextView, notificationsTextView, paymentTextView, privacyTextView,
                profileDeleteTextView, profileEmailTextView, profileLogoutTextView, profileNameTextView, profileOverlay,
                profileShareButton, profileShareTextView)
        return root
    }

    override fun onResume() {
        super.onResume()
        if (sharedViewModel.nameChanged) {
            // The flag is cleared before the dialog is built, so the dialog appears once per
            // change and not on every resume. It is cleared even when the fragment has no activity
            // and nothing is shown.
            sharedViewModel.nameChanged = false
            activity?.let {

                val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                builder.setTitle(R.string.ChangePassword_SuccessAlert_Title)
                builder.setMessage(R.string.ChangePassword_SuccessAlert_Message)
                builder.setPositiveButton(R.string.General_OK, AlertClickListener(4))
                builder.show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true)
        profileViewModel = ViewModelProviders.of(this).get(TriggerViewModel::class.java)
        // Scoped to the activity, so other fragments of the same activity share this instance and
        // its nameChanged flag.
        sharedViewModel = ViewModelProviders.of(requireActivity()).get(UserProfileViewModel::class.java)

        // Bound to viewLifecycleOwner, so the observer is removed with the view and is not added
        // twice when the view is recreated.
        profileViewModel.output.observe(viewLifecycleOwner, MultiCallback(11, this))
        (requireActivity() as HomeActivity).hideReservationButton()

        binding.changeContactTextView.setOnClickListener(ProfileOptionsClickListener(this, 0))
        binding.changePasswordTextView.setOnClickListener(ProfileSecurityClickListener(this, 0))
        binding.agbTextView.setOnClickListener(ProfileSettingsClickListener(this, 0))

        binding.privacyTextView.setOnClickListener(ProfileTutorialClickListener(8, this))

        binding.profileLogoutTextView.apply {
            underline()
            // Inside apply, this refers to the TextView, so the fragment must be named explicitly.
            setOnClickListener(ProfileOptionsClickListener(this@ProfileScreenFragment, 1))
        }

        binding.profileDeleteTextView.apply {
            underline()
            setOnClickListener(ProfileActionClickListener(this@ProfileScreenFragment, 1))
        }

        binding.paymentTextView.setOnClickListener(ProfileSecurityClickListener(this, 1))
        binding.notificationsTextView.setOnClickListener(ProfileSettingsClickListener(this, 1))

        sharedViewModel.pageResults.observe(viewLifecycleOwner, PageResultObserver(18, this))
        sharedViewModel.setPageNumber(1)

        binding.contactTextView.setOnClickListener(ProfileOptionsClickListener(this, 2))

        val user = SessionStore.getSession().user
        // First and last name are joined with one space, so first "A" and last "B" display as "A
        // B".
        val userName = "${user.firstName} ${user.lastName}"
        binding.profileNameTextView.text = userName
        binding.profileEmailTextView.text = user.email

        binding.profileShareButton.setOnClickListener(ProfileActionClickListener(this, 0))

        val inviteText = SpannableString(getString(R.string.Profile_Invite_Description))
        val searchText = getString(R.string.Profile_Invite_Description_Link)

        // Both strings are lowercased, so the match ignores case. For example, "Invite friends
        // now" searched for "FRIENDS" gives start 7, and end becomes 7 + 7 = 14.
        val start = TextUtils.indexOf(inviteText.toString().lowercase(), searchText.toString().lowercase())

        // When the link text is not found, the description is shown as plain text with no
        // clickable part.
        if (start != -1) {
            val end = start + searchText.length

            inviteText.setSpan(inviteLinkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val blue = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.emil_link_blue))
            // The colour span covers the same range as the clickable span, which marks the link
            // visually.
            inviteText.setSpan(blue, start, start + searchText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.profileShareTextView.text = inviteText
        // Without LinkMovementMethod, the TextView does not route touches to the ClickableSpan.
        binding.profileShareTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This relies on the activity's menu already containing both items; findItem would return
        // null otherwise.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item pops back, and returning false reports the item as not consumed.
        FragmentNavigation.findNavController(this).popBackStack()
        return false
    }

    private fun observeRemoveAccountData() {
        val observer = sharedViewModel.removeAccount.subscribe({ result ->
            binding.profileOverlay.visibility = View.GONE
            // The overlay is hidden first, then a successful result leaves the screen and any
            // other result goes to generalErrorHandler.
            if (result.status.isSuccess()) {
                FragmentNavigation.findNavController(this).popBackStack()
            } else {
                result.notifyWith(generalErrorHandler)
            }
        }, { Logger.logException(it) })
        // Ties the subscription to the fragment's destruction; each call to this method adds a new
        // subscription.
        LifecycleDisposables.disposeOnDestroy(observer, this)
    }

    inner class InviteLinkSpan : ClickableSpan() {
        override fun onClick(view: View) {
            // The keyboard is hidden before the dialog opens.
            hideKeyboard(requireContext(), view)
            activity?.let {
                var shareMessage = it.resources.getString(R.string.Profile_Invite_Description_Message)

                try {
                    // Every "#CURRENCY" occurrence becomes "EUR" when the user's code is "EUR" and
                    // "CHF" for any other code.
                    shareMessage = if (SessionStore.getSession().user.getCurrencyCode() == "EUR") {
                        "#CURRENCY".toRegex().replace(shareMessage, "EUR")
                    } else {
                        "#CURRENCY".toRegex().replace(shareMessage, "CHF")
                    }
                } catch (ex: Exception) {
                    // If reading the currency throws, the error is logged and the message keeps
                    // its placeholder text.
                    Logger.e(ex)
                }

                val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                builder.setTitle(R.string.Profile_Invite_Title)
                builder.setMessage(shareMessage)
                builder.setPositiveButton(R.string.General_OK, AlertClickListener(4))
                builder.show()
            }
        }
    }
}
