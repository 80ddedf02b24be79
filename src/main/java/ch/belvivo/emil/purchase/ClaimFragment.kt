/*
 * Shows a screen where the user types a reason and sends it. onCreateView binds three required
 * views or throws, then onViewCreated wires up several behaviours: the send button, the view
 * model's output, back-key handling on the keyboard, a length check that enables sending, and
 * focus with the soft keyboard. The fragment-scoped PairViewModel is created in onCreate, which
 * runs before onViewCreated reads it. While the screen is started, the window resizes for the
 * keyboard instead of panning. The host activity's reservation button is hidden from resume until
 * the view is destroyed.
 */
package ch.belvivo.emil.purchase

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import app.callback.ForwardingCallback
import app.cardentry.UiActionRunnable
import app.databinding.ViewModelFactory2
import app.ui.listener.ClickDispatcher
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.view.BackEditText
import ch.belvivo.emil.viewmodel.PairViewModel
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import com.google.android.material.button.MaterialButton

class ClaimFragment : BaseFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var model: PairViewModel
    /**
     * Obtained from the hosting activity's ViewModelProvider, so it is scoped to the activity
     * rather than to this fragment.
     */
    lateinit var homeViewModel: UserProfileViewModel

    /**
     * Assigned in onCreateView. The code below casts sessionProvider to the send button and
     * backendProvider to the reason field.
     */
    lateinit var binding: ViewModelFactory2
    val args: ClaimFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater with no parent, so the container argument is
        // ignored.
        val view = layoutInflater.inflate(R.layout.fragment_claim, null, false)
        // Tracks which required child view was not found
        var missingId = R.id.claimOverlay
        val claimOverlay = ViewBindings.findChildViewById<FrameLayout>(view, R.id.claimOverlay)
        if (claimOverlay != null) {
            // The layout root must be a ConstraintLayout, or this cast throws.
            val root = view as ConstraintLayout
            // missingId is advanced before each lookup, so a failure names the first absent view;
            // if only sendButton is absent, the message names R.id.sendButton.
            missingId = R.id.reasonTextView
            val reasonTextView = ViewBindings.findChildViewById<BackEditText>(view, R.id.reasonTextView)
            if (reasonTextView != null) {
                missingId = R.id.sendButton
                val sendButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.sendButton)
                if (sendButton != null) {
                    binding = ViewModelFactory2(root, claimOverlay, root, reasonTextView, sendButton)
                    return root
                }
            }
        }
        // Reached only when one of the three views was not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Without this, onCreateOptionsMenu is not called and the toolbar items stay visible.
        setHasOptionsMenu(true)

        (binding.sessionProvider as MaterialButton).setOnClickListener(ClickDispatcher(5, this))

        // Tied to the view lifecycle, so observation stops when the view is destroyed even if the
        // fragment lives on.
        model.output.observe(
            viewLifecycleOwner,
            ForwardingCallback(12, this)
        )


        (binding.backendProvider as BackEditText).setImeChangeListener(object :
            BackEditText.PreImeKeyListener {
            override fun onPreImeKey(event: KeyEvent?) {
                // On back while typing, the runnable is posted 150 ms later on the main thread
                // instead of running at once.
                if (event != null && KeyEvent.KEYCODE_BACK == event.keyCode) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        UiActionRunnable(
                            7,
                            this@ClaimFragment
                        ), 150
                    )
                }
            }
        })

        (binding.backendProvider as BackEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Send is enabled only above 10 characters: 10 keeps it off and 11 turns it on. Null
            // text counts as 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                (binding.sessionProvider as MaterialButton).isEnabled = (binding.backendProvider as BackEditText).text?.length ?: 0 > 10
            }
        })

        (binding.backendProvider as BackEditText).setOnFocusChangeListener(ClaimFocusListener(this))

        // If the safe cast gives null, the field still gets focus but no keyboard is requested.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        (binding.backendProvider as BackEditText).text?.clear()
        (binding.backendProvider as BackEditText).requestFocus()
        if (imm != null) {
            imm.showSoftInput(binding.backendProvider as BackEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onStart() {
        super.onStart()
        // Resize mode holds only while this screen is started; onStop restores pan mode, so the
        // two calls must stay paired.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onStop() {
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onStop()
    }

    /**
     * The button hidden here is shown again in onDestroyView. Both casts throw if the host is not
     * a HomeActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).hideReservationButton()
    }

    override fun onDestroyView() {
        (requireActivity() as HomeActivity).showReservationButton()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(this).get(PairViewModel::class.java)

        // Throws if the fragment has no activity, since the activity-scoped model needs one.
        activity?.let {
            homeViewModel = ViewModelProvider(it).get(UserProfileViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    /**
     * Hide toolbar items not used on this screen
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // findItem gives null for an id the menu lacks, and that would throw here. The host's
        // toolbar menu must therefore contain all five items.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }
}
