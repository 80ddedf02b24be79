package app.payment.sheet

import app.payment.xml.DatatransClient
import app.payment.xml.PaymentUrlBuilder
import app.payment.core.AppServices
import app.payment.internal.WebCallbackUrls
import app.payment3.PaymentConfig
import app.session.LoginLayoutHolder
import markup.MarkupSettings
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity
import ch.datatrans.payment.paymentmethods.CardLabelType
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.DatatransMobileTokenDataResponse
import ch.belvivo.emil.payment.RegistrationPaymentChooserFragment
import app.payment.internal.SdkCallbackHandler
import paymentflow.PaymentResultListener
import paymentflow.TransactionListenerAdapter

class PaymentTransactionStarter {
    @JvmField
    var value: Any? = null
    @JvmField
    val host: Any?
    @JvmField
    val container: Any?
    @JvmField
    val target: Any?

    constructor(
        host: AppCompatActivity,
        target: RegistrationPaymentChooserFragment
    ) {
        this.host = host
        container = null
        this.target = target
        // startTransaction reads value as the transaction config's a, so it must be a String or
        // null there.
        value = System.getProperty("emil.payment.callbackScheme") ?: "com.example.app"
    }

    constructor(
        host: ConstraintLayout,
        container: ConstraintLayout,
        target: TextView,
        value: TextView
    ) {
        this.host = host
        this.container = container
        this.target = target
        this.value = value
    }

    /**
     * Starts a Datatrans transaction for the mobile token of the response, unless one is
     * already in progress.
     */
    fun startTransaction(
        paymentMethodType: PaymentMethodType?,
        getDatatransMobileTokenDataResponse: DatatransMobileTokenDataResponse
    ) {
        val datatransMobileToken = getDatatransMobileTokenDataResponse.getDatatransMobileToken()
        // The session form of the holder: the token, its PaymentConfig (the options) and the
        // listener slot.
        val paymentTransactionData = LoginLayoutHolder(datatransMobileToken)
        val transactionConfig = paymentTransactionData.imageView as PaymentConfig
        // A non-String value, such as the TextView from the four-view constructor, makes this cast
        // throw.
        transactionConfig.returnUrl = value as String?
        transactionConfig.isTestMode = System.getProperty("emil.payment.testing")?.toBoolean() ?: false
        val listener = target as PaymentResultListener?
        paymentTransactionData.contentLayout = TransactionListenerAdapter(listener)
        val parent: View? = container as ViewGroup?
        val context: Context =
            if (parent != null) parent.context else (host as AppCompatActivity?)!!
        val activity = context as AppCompatActivity
        // The sheet clears the current transaction when it closes.
        val current = currentTransaction
        val alreadyRunning: Unit?
        if (current != null) {
            Log.e("DTPL", "A transaction with mobileToken '" + (current.layout as String?) + "' is already in progress")
            alreadyRunning = Unit
        } else {
            alreadyRunning = null
        }
        if (alreadyRunning == null) {
            // It is set before the sheet opens, so a second call in the meantime is refused.
            currentTransaction = paymentTransactionData
            // The log line has the form "Datatrans Mobile SDK 2.3.3 (Android
            // <release>/target=<sdk>)", with an empty target when the lookup fails.
            val builder = StringBuilder("Datatrans Mobile SDK 2.3.3 (")
            val platform = StringBuilder("Android ").append(Build.VERSION.RELEASE).append("/target=")
            var targetSdk = ""
            try {
                val ai: ApplicationInfo =
                    activity.packageManager.getApplicationInfo(activity.packageName, 0)
                targetSdk = ai.targetSdkVersion.toString()
            } catch (e: PackageManager.NameNotFoundException) {
            }
            Log.d("DTPL", builder.append(platform.append(targetSdk).toString()).append(')').toString())

            // The options must be copied first, because the a.a.a.a_2 fields below read a_5 and q
            // from internalConfig.
            // (a.a.a.a_2 is AppServices: b webRequestFactory, c sdkCallbackHandler, a_5 networking,
            // d webCallbackUrls, e markupSettings, f mapBuilder; internalConfig's a_5 and q are its
            // returnUrl and isTestMode.)
            val internalConfig = paymentTransactionData.imageView as PaymentConfig
            val isTesting = internalConfig.isTestMode
            AppServices.webRequestFactory = PaymentUrlBuilder()
            // b and c are assigned before a_5 and e, whose constructors take them.
            AppServices.sdkCallbackHandler = SdkCallbackHandler(activity)
            AppServices.networking = DatatransClient(LinkedHashMap(AppServices.sdkCallbackHandler.getSdkInfo().mapValues { it.value.orEmpty() }))
            AppServices.webCallbackUrls = callbackUrls(internalConfig.returnUrl, isTesting)
            AppServices.markupSettings = MarkupSettings()
            AppServices.mapBuilder = buildMap<String, String> { }

            val intent = Intent(activity, TransactionSheetActivity::class.java)
            // The sheet is started only after every a.a.a.a_2 field has been assigned.
            activity.startActivity(intent)
            // The sheet slides up; 0 gives the current activity no exit animation.
            activity.overridePendingTransition(R.anim.dtpl_slide_up, 0)
        }
    }

    companion object {
        /**
         * The transaction whose sheet is open: the sheet builds its view model from it and hands the
         * outcome to its listener slot, and clears it when it closes; a second start is refused
         * while it is set.
         */
        @JvmField
        var currentTransaction: LoginLayoutHolder? = null

        /**
         * The addresses the payment pages return to, under the app's callback scheme (cancel,
         * error, success, Klarna).
         */
        fun callbackUrls(scheme: String?, isTesting: Boolean): WebCallbackUrls {
            val base = (scheme ?: "datatrans") + "://" + (if (isTesting) "sandbox." else "") + "datatrans"
            return WebCallbackUrls("$base/cancel", "$base/error", "$base/success", "$base/klarna")
        }
    }
}
