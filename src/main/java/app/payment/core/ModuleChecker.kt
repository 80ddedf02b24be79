/*
 * Reports whether optional third-party SDKs are on the classpath and rejects payment methods whose
 * module check fails. Each flag probes one class on its first read and caches the Boolean for the
 * process. checkModules walks the requested methods in order and throws ModuleMissingException at
 * the first failing check; an empty list passes.
 */
package app.payment.core

import alipay.AlipayModule
import ch.datatrans.payment.exception.ModuleMissingException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import io.card.payment.CardIOActivity
import paypal.PayPalModule
import melrivel.MelrivelFragment
import wechatpay.WeChatPayModule

internal object ModuleChecker {

    /** Card.io SDK class availability. */
    val cardIoAvailable: Boolean by lazy {
        try {
            // initialize = false loads the class without running its static initializers. The
            // class reference itself sits inside try, so an absent SDK surfaces as
            // NoClassDefFoundError and is caught just like ClassNotFoundException.
            Class.forName(CardIOActivity::class.qualifiedName!!, false, CardIOActivity::class.java.classLoader)
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** MELRIVEL SDK class availability. */
    val melrivelAvailable: Boolean by lazy {
        try {
            // Same probe as above; any other Throwable is not caught and propagates from the read,
            // and since lazy stores no value after a throw, the next read probes again.
            Class.forName(MelrivelFragment::class.qualifiedName!!, false, MelrivelFragment::class.java.classLoader)
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** PayPal SDK class availability. */
    val payPalAvailable: Boolean by lazy {
        try {
            Class.forName(PayPalModule::class.qualifiedName!!, false, PayPalModule::class.java.classLoader)
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** WeChat Pay SDK class availability. */
    val weChatPayAvailable: Boolean by lazy {
        try {
            Class.forName(WeChatPayModule::class.qualifiedName!!, false, WeChatPayModule::class.java.classLoader)
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** Alipay SDK class availability. */
    val alipayAvailable: Boolean by lazy {
        try {
            Class.forName(AlipayModule::class.qualifiedName!!, false, AlipayModule::class.java.classLoader)
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** Klarna SDK class availability. */
    val klarnaAvailable: Boolean by lazy {
        try {
            Class.forName(KlarnaPaymentView::class.qualifiedName!!, false, KlarnaPaymentView::class.java.classLoader)
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** Check if all payment methods are available; throws for the first one whose module check fails. */
    fun checkModules(paymentMethods: List<PaymentMethodType>) {
        paymentMethods.forEach { method ->
            val moduleCheck = method.l
            // A null l counts as available; a check returning false ends the loop, so later
            // methods are never checked.
            if (moduleCheck != null && !moduleCheck()) throw ModuleMissingException(method)
        }
    }
}
