package app.payment.transaction

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.callback.CallbackDispatcher
import app.callback.DismissibleMessage
import app.callback.ErrorDialogs
import app.callback.Dispatcher
import app.callback.ForwardingCallback
import app.callback.LoadingStateObserver
import app.callback.RegistrationException
import app.callback.ScreenViewModel
import app.callback.ViewModelFactory
import app.initialtransaction.InitialTransactionViewModel
import app.payment.PaymentDialogFragment
import app.payment.authorization.AuthorizationViewModel
import app.payment.internal.LanguagePreferences
import app.payment.sheet.PaymentTransactionStarter
import app.payment.ui.ActivityActionObserver
import app.payment.ui.ActivityEventObserver
import app.payment.ui.ActivityLoadingObserver
import app.payment.ui.ActivityNavigationObserver
import app.payment.ui.ActivityStateObserver
import app.payment.ui.PaymentSelectionObserver
import app.postfinance.CustomTabsLauncher
import ch.belvivo.emil.R
import ch.belvivo.emil.model.payment.DataTransPaymentRespons
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.SavedCard
import paymentflow.TransactionListenerAdapter

/**
 * The payment sheet's host activity (the SDK's TransactionSheetActivity): it runs the initial
 * transaction request, shows the screen that the transaction view model asks for in its fragment
 * container, authorizes the chosen method and hands the outcome to the transaction's listener
 * before it closes.
 */
open class BaseSheetActivity : AppCompatActivity() {

    private val screenViewModel: ScreenViewModel by viewModels()
    /** Built for the transaction that the starter put in place before it started the sheet. */
    private val transactionViewModel: TransactionViewModel by viewModels {
        ViewModelFactory(checkNotNull(PaymentTransactionStarter.currentTransaction), CustomTabsLauncher(), false)
    }
    private val authorizationViewModel: AuthorizationViewModel by viewModels()
    private val initialTransactionViewModel: InitialTransactionViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                InitialTransactionViewModel(application, transactionViewModel.model) as T
        }
    }

    /** The language settings of the sheet, made when the session's language is first checked. */
    @JvmField
    var b0: LanguagePreferences? = null

    /** The "secured by" footer under the sheet's screens, hidden while the keyboard shows. */
    var footer: View? = null
    val bottomLine: View get() = findViewById(R.id.dtpl_bottom_line)
    val bottomLineText: TextView get() = findViewById(R.id.dtpl_bottom_line_text)
    val bottomLineLogo: ImageView get() = findViewById(R.id.dtpl_bottom_line_logo)

    /** The sheet's height while the keyboard leaves room for it: half the screen. */
    val sheetMinHeight: Int by lazy { resources.displayMetrics.heightPixels / 2 }

    /** The message sheet that is open, or null. */
    private var sheet: MessageSheet? = null

    /** True while a closed message's action runs. */
    private var messageAnswered = false

    /** True while an external process (browser, relay) runs for the payment. */
    private var externalProcessRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dtpl_transaction_sheet_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.dtpl_toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        footer = bottomLine
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.dtpl_sheet), Dispatcher(0, this))

        with(screenViewModel) {
            toolbarTitle.observe(this@BaseSheetActivity, ForwardingCallback(0, this@BaseSheetActivity))
            val loadingBox = LoadingStateObserver(this@BaseSheetActivity, 0)
            loading.observe(this@BaseSheetActivity, Observer { if (it != null) loadingBox.onChanged(it) })
            refreshing.observe(this@BaseSheetActivity, Observer { showRefreshing(it == true) })
            dismissEvent.observe(this@BaseSheetActivity, Observer { PaymentDialogFragment().show(supportFragmentManager, "WEB_FRAGMENT") })
            // A message opens the message sheet; a cleared error closes it.
            val messages = CallbackDispatcher(0, this@BaseSheetActivity)
            error.observe(this@BaseSheetActivity, Observer { message ->
                if (message != null) messages.onChanged(message) else sheet?.dismiss()
            })
        }
        with(initialTransactionViewModel) {
            transactionEvent.observe(this@BaseSheetActivity, ActivityStateObserver(this@BaseSheetActivity, 0))
            errorEvent.observe(this@BaseSheetActivity, ActivityStateObserver(this@BaseSheetActivity, 3))
            loading.observe(this@BaseSheetActivity, ActivityLoadingObserver(this@BaseSheetActivity, 0))
        }
        with(transactionViewModel) {
            paymentScreen.observe(this@BaseSheetActivity, ActivityStateObserver(this@BaseSheetActivity, 1))
            loadUrl.observe(this@BaseSheetActivity, ActivityStateObserver(this@BaseSheetActivity, 2))
            payButtonLoading.observe(this@BaseSheetActivity, PaymentSelectionObserver(this@BaseSheetActivity, 300L))
            // An alias registration has no payment to authorize: the method its flow registered is the result.
            val authorize = ActivityActionObserver(this@BaseSheetActivity, 1)
            success.observe(this@BaseSheetActivity, Observer {
                if (model.paymentContext != null && model.savedPaymentMethod != null) M() else authorize.onChanged(it)
            })
            error.observe(this@BaseSheetActivity, ActivityNavigationObserver(this@BaseSheetActivity, 0))
            cancel.observe(this@BaseSheetActivity, Observer { finishSheet() })
            // A payment page opens in the web dialog, or through the relay when it runs outside the app.
            showPaymentWebView.observe(this@BaseSheetActivity, ActivityLoadingObserver(this@BaseSheetActivity, 1))
            pfTabs.observe(this@BaseSheetActivity, ActivityEventObserver(this@BaseSheetActivity, 2))
        }
        with(authorizationViewModel) {
            authorizationDone.observe(this@BaseSheetActivity, ActivityEventObserver(this@BaseSheetActivity, 0))
            authorizationException.observe(this@BaseSheetActivity, ActivityEventObserver(this@BaseSheetActivity, 1))
            loading.observe(this@BaseSheetActivity, ActivityLoadingObserver(this@BaseSheetActivity, 2))
            authorizationResult.observe(this@BaseSheetActivity, ActivityEventObserver(this@BaseSheetActivity, 3))
        }
    }

    override fun onResume() {
        super.onResume()
        sheet?.setVisible(true)
        sheet?.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1111: the relay of an external process came back; without a result the user left it,
        // so the transaction is cancelled.
        if (requestCode == 1111 && externalProcessRunning) {
            externalProcessRunning = false
            if (resultCode != RESULT_OK) transactionViewModel.onCancel()
        }
    }

    override fun onDestroy() {
        // However the sheet ends, its transaction is over, so a new one can start.
        if (isFinishing) PaymentTransactionStarter.currentTransaction = null
        sheet?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        sheet?.setVisible(false)
        super.onPause()
    }

    /** The screen state: title, loading, errors. */
    fun N(): ScreenViewModel = screenViewModel

    /** The transaction's state: session, screens, outcome. */
    fun U(): TransactionViewModel = transactionViewModel

    /** The authorization of the chosen method. */
    internal fun S(): AuthorizationViewModel = authorizationViewModel

    /** Shows or hides the loader. */
    fun K(showLoader: Boolean) = showLoading(showLoader)

    /** The payment is done: the listener gets the saved method and the sheet closes. */
    fun M() {
        val savedPaymentMethod = transactionViewModel.model.savedPaymentMethod
        if (savedPaymentMethod != null) {
            val card = savedPaymentMethod as? SavedCard
            val expiry = card?.d
            listener()?.onPaymentResponse(
                DataTransPaymentRespons(
                    expiry?.a(),
                    expiry?.let { (it.b - 2000).toString() }, // two digits, as the authorization sends it
                    card?.f,
                    savedPaymentMethod.a_5.a_5,
                    savedPaymentMethod.alias
                )
            )
        }
        finishSheet()
    }

    /**
     * The transaction failed: the sheet closes without a result. An error that no message has told of yet (one a
     * closed message's action reports has been told) is shown first, and closing that message closes the sheet.
     */
    fun P(exception: TransactionException) {
        transactionViewModel.completed = true
        if (messageAnswered) finishSheet() else screenViewModel.showError(ErrorDialogs.c { finishSheet() })
    }

    /** Marks whether an external process runs for the payment. */
    fun Q(running: Boolean) {
        externalProcessRunning = running
    }

    /** The message sheet that is open, or null. */
    fun getSheet(): MessageSheet? = sheet

    /** True while a message sheet is open. */
    fun isSheetOpen(): Boolean = sheet?.isShowing == true

    /** Shows [message] in a message sheet; closing it runs a [DismissibleMessage]'s action. */
    fun handleMessage(message: RegistrationException) {
        sheet?.dismiss()
        sheet = MessageSheet(this, message).also { it.setVisible(true); it.show() }
    }

    /** Shows or hides the loading box over the sheet's content. */
    fun showLoading(loading: Boolean) {
        findViewById<View>(R.id.loadingBox).visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setToolbarTitle(title: CharSequence, centered: Boolean, contentDescription: String?) {
        val titleView = findViewById<TextView>(R.id.dtpl_toolbar_title)
        titleView.text = title
        titleView.gravity = if (centered) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
        titleView.contentDescription = contentDescription ?: title
    }

    private fun showRefreshing(refreshing: Boolean) {
        findViewById<View>(R.id.dtpl_toolbar_progress).visibility = if (refreshing) View.VISIBLE else View.INVISIBLE
    }

    private fun finishSheet() {
        sheet?.dismiss()
        sheet = null
        PaymentTransactionStarter.currentTransaction = null
        finish()
        // The sheet slides down the way it came.
        overridePendingTransition(0, R.anim.dtpl_slide_down)
    }

    /** The sheet that shows a [RegistrationException]: its code is the title, its message the text. */
    class MessageSheet(private val activity: BaseSheetActivity, private val message: RegistrationException) {
        private var dialog: AlertDialog? = null
        private var visible = false

        /** Set when the sheet is closed by the app rather than by the user; its action then does not run. */
        private var closedByApp = false

        val isShowing: Boolean get() = dialog?.isShowing == true

        fun setVisible(visible: Boolean) {
            this.visible = visible
            if (!visible) dialog?.hide()
        }

        fun show() {
            if (!visible) return
            val shown = dialog ?: AlertDialog.Builder(activity)
                .setTitle(message.code)
                .setMessage(message.message.getText(activity))
                .setPositiveButton(R.string.error_alert_ok, null)
                .setOnDismissListener {
                    if (activity.sheet === this) activity.sheet = null
                    if (!closedByApp) (message as? DismissibleMessage)?.dismissAction?.let {
                        activity.messageAnswered = true
                        try { it() } finally { activity.messageAnswered = false }
                    }
                }
                .create().also { dialog = it }
            shown.show()
        }

        fun dismiss() {
            closedByApp = true
            dialog?.dismiss()
        }
    }

    /** The transaction's listener, which the starter keeps in the holder's listener slot. */
    private fun listener(): TransactionListenerAdapter? =
        PaymentTransactionStarter.currentTransaction?.contentLayout as TransactionListenerAdapter?
}
