/*
 * Shows one message state at a time: an image, a header, an optional subheader, a progress bar and
 * up to two buttons. Each show or set method rewrites these children for its state and rewires or
 * clears the button listeners. showContent hides the whole view, and a tap on the overlay that no
 * clickable child takes hides it too. Only showSuccess, showError and showLoading make the overlay
 * visible themselves; the other state methods change only the children and leave the overlay's own
 * visibility as it is.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import ch.belvivo.emil.R

class StateView(context: Context, set: AttributeSet?) : ConstraintLayout(context, set, 0) {
    companion object {
        const val VISIBLE = 0
    }

    val imageView: ImageView
    val headerTextView: TextView
    val subheaderTextView: TextView
    val progressBar: ProgressBar
    val purchaseButton: Button
    val loginButton: Button


    init {
        // View.inflate with this as root attaches the layout's children directly to this view, so
        // the lookups below find them.
        View.inflate(context, R.layout.state_handler_layout, this)
        imageView = findViewById(R.id.stateImageView)
        headerTextView = findViewById(R.id.stateHeaderTextView)
        subheaderTextView = findViewById(R.id.stateSubheaderTextView)
        progressBar = findViewById(R.id.stateProgressBar)
        purchaseButton = findViewById(R.id.statePurchaseButton)
        loginButton = findViewById(R.id.statePurchaseButtonLogin)


        // The login button starts hidden; only setNotLoggedInState shows it.
        loginButton.isVisible = false
        // Clicking the overlay itself dismisses it, the same as showContent.
        setOnClickListener {
            isVisible = false
        }
    }

    fun showNoCreditHistoryState() {
        imageView.setImageResource(R.drawable.ic_emil_icon_happy)
        headerTextView.text = resources.getString(R.string.MessageState_NoCreditHistoryState_Title)

        subheaderTextView.isVisible = true
        subheaderTextView.text =
            resources.getString(R.string.MessageState_NoCreditHistoryState_Message)

        progressBar.isVisible = false
        // Clearing the listeners as well as hiding the buttons drops callbacks left by an earlier
        // state.
        purchaseButton.setOnClickListener(null)
        purchaseButton.isVisible = false

        loginButton.setOnClickListener(null)
        loginButton.isVisible = false
    }


    fun showNoPurchasesState() {
        imageView.setImageResource(R.drawable.ic_emil_icon_happy)
        headerTextView.text = resources.getString(R.string.MessageState_NoPurchasesState_Title)

        subheaderTextView.isVisible = true
        subheaderTextView.text =
            resources.getString(R.string.MessageState_NoPurchasesState_Message)

        progressBar.isVisible = false
        purchaseButton.setOnClickListener(null)
        purchaseButton.isVisible = false

        loginButton.setOnClickListener(null)
        loginButton.isVisible = false
    }

    /**
     * Shows the network error with a retry button; with a null onRetry the button keeps whatever
     * listener it already had.
     */
    fun setErrorState(onRetry: ((View) -> Unit)?) {
        imageView.setImageResource(R.drawable.ic_emil_icon_neutral)
        headerTextView.text = resources.getString(R.string.MessageState_NetworkError_Title)

        subheaderTextView.isVisible = true
        subheaderTextView.text = resources.getString(R.string.MessageState_NetworkError_Message)

        progressBar.isVisible = false

        purchaseButton.isVisible = true
        purchaseButton.text =
            resources.getString(R.string.MessageState_NetworkError_ButtonTitle)
        if (onRetry != null) {
            purchaseButton.setOnClickListener(onRetry)
        }
    }

    /**
     * The only state that shows the login button; a null onLogin keeps its current listener.
     */
    fun setNotLoggedInState(onLogin: ((View) -> Unit)?) {
        imageView.setImageResource(R.drawable.ic_emil_icon_happy)
        headerTextView.text =
            resources.getString(R.string.MessageState_RegisterForPurchasesState_Title)

        subheaderTextView.isVisible = true
        subheaderTextView.text =
            resources.getString(R.string.MessageState_RegisterForPurchasesState_Message)

        progressBar.isVisible = false
        purchaseButton.isVisible = false

        loginButton.isVisible = true
        loginButton.text =
            resources.getString(R.string.MessageState_RegisterForPurchasesState_ButtonTitle)
        if (onLogin != null) {
            loginButton.setOnClickListener(onLogin)
        }
    }

    /**
     * Reuses the purchase button for onAction under the no-payment button title; a null onAction
     * keeps the previous listener.
     */
    fun setPaymentEmptyState(onAction: ((View) -> Unit)?) {
        imageView.setImageResource(R.drawable.ic_emil_icon_happy)
        headerTextView.text =
            resources.getString(R.string.MessageState_NoPaymentState_Title)

        subheaderTextView.isVisible = true
        subheaderTextView.text =
            resources.getString(R.string.MessageState_NoPaymentState_Message)

        progressBar.isVisible = false
        purchaseButton.isVisible = true
        purchaseButton.text =
            resources.getString(R.string.MessageState_NoPaymentState_ButtonTitle)
        if (onAction != null) {
            purchaseButton.setOnClickListener(onAction)
        }
    }

    fun showNoProductsState() {
        imageView.setImageResource(R.drawable.ic_emil_icon_happy)
        headerTextView.text = resources.getString(R.string.MessageState_NoProductsState_Title)

        subheaderTextView.isVisible = true
        subheaderTextView.text =
            resources.getString(R.string.MessageState_NoProductsState_Message)

        progressBar.isVisible = false
        purchaseButton.setOnClickListener(null)
        purchaseButton.isVisible = false

        loginButton.setOnClickListener(null)
        loginButton.isVisible = false
    }

    /** A done state: [title] over a button titled [buttonTitle] that runs [onAction]. */
    fun showSuccess(title: String, buttonTitle: String, onAction: () -> Unit) {
        // Makes the overlay visible before filling it, and hides the subheader since only a title
        // is given.
        isVisible = true
        imageView.setImageResource(R.drawable.ic_emil_icon_happy)
        headerTextView.text = title
        subheaderTextView.isVisible = false
        progressBar.isVisible = false
        purchaseButton.isVisible = true
        purchaseButton.text = buttonTitle
        // Wrapped in a lambda because onAction takes no View argument.
        purchaseButton.setOnClickListener { onAction() }
        loginButton.setOnClickListener(null)
        loginButton.isVisible = false
    }

    /** A failed state: [title] over an OK button that runs [onAction]. */
    fun showError(title: String, onAction: () -> Unit) {
        isVisible = true
        imageView.setImageResource(R.drawable.ic_emil_icon_neutral)
        headerTextView.text = title
        subheaderTextView.isVisible = false
        progressBar.isVisible = false
        purchaseButton.isVisible = true
        // The button title here is always the localized OK string.
        purchaseButton.text = resources.getString(R.string.General_OK)
        purchaseButton.setOnClickListener { onAction() }
        loginButton.setOnClickListener(null)
        loginButton.isVisible = false
    }

    fun showContent() {
        // Hides the overlay without resetting its children; the next state method rewrites what it
        // uses.
        isVisible = false
    }

    fun showLoading() {
        // Shows the image, the loading header and the spinner; both buttons are hidden and
        // unwired, so only a tap on the overlay itself, which dismisses it, does anything.
        isVisible = true
        imageView.setImageResource(R.drawable.ic_emil_icon_happy)
        headerTextView.text = resources.getString(R.string.Loading_Message)

        subheaderTextView.isVisible = false

        progressBar.isVisible = true
        purchaseButton.setOnClickListener(null)
        purchaseButton.isVisible = false

        loginButton.isVisible = false
        loginButton.setOnClickListener(null)
    }
}
