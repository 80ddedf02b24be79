/*
 * Shows the contact screen, checking on inflation that every expected view exists but keeping only
 * the root, the contact button and the version text in the binding. onViewCreated writes the app
 * version into that text and attaches the button's click handler. The options menu callback hides
 * the same toolbar actions as the change-password screen.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.SubmitButtonHolder
import androidx.viewbinding.ViewBindings
import app.payment5.ClickListener
import ch.belvivo.emil.R
import ch.belvivo.emil.TrackedFragment
import ch.belvivo.emil.core.InjectorUtils
import com.google.android.material.button.MaterialButton

class ContactFragment : TrackedFragment() {
    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Assigned only in onCreateView; holds the root, the contact button (submitButton) and the
     * version text (messageView).
     */
    lateinit var binding: SubmitButtonHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is not used as a parent; the returned root is attached by the fragment
        // framework.
        val view = layoutInflater.inflate(R.layout.fragment_contact, null, false)
        // Binds the layout's views, failing on the first one that is missing
        var missingId = R.id.contactAddressTextView
        // Views that the binding does not keep are looked up only to confirm they exist, and the
        // results are then dropped.
        if (ViewBindings.findChildViewById<View>(view, R.id.contactAddressTextView) as TextView? != null) {
            missingId = R.id.contactButton
            val contactButton = ViewBindings.findChildViewById<View>(view, R.id.contactButton) as MaterialButton?
            if (contactButton != null) {
                missingId = R.id.contactEmail
                if (ViewBindings.findChildViewById<View>(view, R.id.contactEmail) as TextView? != null) {
                    missingId = R.id.contactEmailTextView
                    if (ViewBindings.findChildViewById<View>(view, R.id.contactEmailTextView) as TextView? != null) {
                        missingId = R.id.contactTelefonTextView
                        if (ViewBindings.findChildViewById<View>(view, R.id.contactTelefonTextView) as TextView? != null) {
                            missingId = R.id.contactVersionTextView
                            val versionTextView =
                                ViewBindings.findChildViewById<View>(view, R.id.contactVersionTextView) as TextView?
                            if (versionTextView != null) {
                                missingId = R.id.contactZipCityTextView
                                if (ViewBindings.findChildViewById<View>(view, R.id.contactZipCityTextView) as TextView? != null) {
                                    missingId = R.id.registrationPaymenttImageView
                                    if (ViewBindings.findChildViewById<View>(view, R.id.registrationPaymenttImageView) as ImageView?
                                        != null
                                    ) {
                                        missingId = R.id.registyrationDoneTextView
                                        if (ViewBindings.findChildViewById<View>(view, R.id.registyrationDoneTextView) as TextView?
                                            != null
                                        ) {
                                            // The root view must be a ConstraintLayout, or this
                                            // cast throws.
                                            val root = view as ConstraintLayout
                                            // Only these three views stay reachable after binding,
                                            // so other views must be looked up again if they are
                                            // needed later.
                                            binding = SubmitButtonHolder(root, contactButton, versionTextView)
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only if a lookup returned null, and missingId then holds the id of that view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Needed so that onCreateOptionsMenu runs for this fragment.
        setHasOptionsMenu(true)
        val versionName = InjectorUtils.appVersionName
        val appVersion = InjectorUtils.appVersionCode

        // A version name of "2.1" with version code 42 is shown as "2.1 (42)".
        binding.messageView.text = String.format("%s (%s)", versionName, appVersion)
        binding.submitButton.setOnClickListener(ClickListener(6, this))
    }

    /**
     * Hides the five toolbar actions, so the contact screen shows none of them.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.toolbarProfile).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarCancel).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarFinish).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarFavoriteFridge).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarDeleteFridge).apply {
            isVisible = false
        }
    }
}
