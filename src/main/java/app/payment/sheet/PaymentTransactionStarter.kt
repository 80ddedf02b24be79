package app.payment.sheet

import app.payment.xml.h_2
import app.payment.xml.n_2
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.core.SolverVariable
import androidx.constraintlayout.widget.ConstraintLayout
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity
import ch.datatrans.payment.paymentmethods.CardLabelType
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.DatatransMobileTokenDataResponse
import ch.belvivo.emil.payment.RegistrationPaymentChooserFragment
import com.google.android.gms.internal.measurement.d4_2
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

    constructor(kind: Int) {
        // Any kind but 1 gets three b1.b_2 and an array of 4 * 8 = 32 SolverVariable slots.
        if (kind != 1) {
            host = b1.b_2<Any?>()
            container = b1.b_2<Any?>()
            target = b1.b_2<Any?>()
            value = arrayOfNulls<SolverVariable>(4 * 8)
        } else {
            host = z0.b_2<Any?, Any?>()
            container = SparseArray<Any?>()
            target = z0.e_2<Any?>()
            value = z0.b_2<Any?, Any?>()
        }
    }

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
        val paymentTransactionData = g3.a_2(datatransMobileToken)
        val transactionConfig = g3.c_2()
        // A non-String value, such as the TextView from the four-view constructor, makes this cast
        // throw.
        transactionConfig.a = value as String?
        transactionConfig.c = System.getProperty("emil.payment.testing")?.toBoolean() ?: false
        paymentTransactionData.c = transactionConfig
        val listener = target as PaymentResultListener?
        paymentTransactionData.b = TransactionListenerAdapter(listener)
        val parent: View? = container as ViewGroup?
        val context: Context =
            if (parent != null) parent.context else (host as AppCompatActivity?)!!
        val activity = context as AppCompatActivity
        val current = d4_2.d
        val alreadyRunning: ra.d_2?
        if (current != null) {
            Log.e("DTPL", "A transaction with mobileToken '" + (current.a as String?) + "' is already in progress")
            alreadyRunning = ra.d_2.a
        } else {
            alreadyRunning = null
        }
        if (alreadyRunning == null) {
            // It is set before the sheet opens, so a second call in the meantime is refused.
            d4_2.d = paymentTransactionData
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
            val internalConfig = paymentTransactionData.e as j.f_2
            val options = paymentTransactionData.c as g3.c_2
            internalConfig.a_5 = options.a
            internalConfig.i.putAll(options.b)
            internalConfig.q = options.c
            val cardLabelType: CardLabelType = options.d
            internalConfig.g = cardLabelType

            val mobileToken = paymentTransactionData.a as String
            val isTesting = internalConfig.q
            a.a.a.a_2.b = k.a_2(isTesting)
            // b and c are assigned before a_5 and e, whose constructors take them.
            a.a.a.a_2.c = SdkCallbackHandler(activity)
            a.a.a.a_2.a_5 = h_2(mobileToken, a.a.a.a_2.b, a.a.a.a_2.c, false)
            a.a.a.a_2.d = b.c_2(internalConfig.a_5, internalConfig.q)
            a.a.a.a_2.e = n_2(a.a.a.a_2.b, a.a.a.a_2.c())
            a.a.a.a_2.f = buildMap { }

            val intent = Intent(activity, TransactionSheetActivity::class.java)
            // The sheet is started only after every a.a.a.a_2 field has been assigned.
            activity.startActivity(intent)
            // The sheet slides up; 0 gives the current activity no exit animation.
            activity.overridePendingTransition(R.anim.dtpl_slide_up, 0)
        }
    }

}
