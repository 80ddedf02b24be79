/*
 * Holds process-wide services for the payment module: a lazily built Gson with the payment method
 * serializers, plus the gateway client and other helpers that are assigned at setup. Each lateinit
 * field must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException. getNetworking carries the JVM name networkingClient
 * because the networking property's own getter already takes the JVM name getNetworking.
 */
package app.payment.core

import app.payment.internal.LanguagePreferences
import app.payment.internal.WebCallbackUrls
import app.payment.internal.SdkCallbackHandler
import app.payment.xml.GatewayClient
import app.payment.xml.PaymentUrlBuilder
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedBoncard
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPayPal
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.SavedPostFinanceCard
import ch.datatrans.payment.paymentmethods.SavedReka
import ch.datatrans.payment.paymentmethods.SavedSEPA
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import markup.MarkupSettings

/**
 * Shared services used by the payment flow.
 */
internal object AppServices {

    /** Gson instance shared across the module, initialized lazily. */
    val gson: Gson by lazy(GsonFactory)

    /** Factory invoked once to build the shared [Gson] instance with the payment method serializers. */
    private object GsonFactory : () -> Gson {
        // Runs once, on the first read of gson, under lazy's default synchronized mode.
        // registerTypeAdapter matches only the exact class, so each saved method subclass is
        // registered separately alongside SavedPaymentMethod, and a subclass left out would not
        // use its serializer.
        override fun invoke(): Gson = GsonBuilder().apply {
            registerTypeAdapter(PaymentMethodType::class.java, PaymentMethodType.PaymentMethodTypeSerializer())
            registerTypeAdapter(SavedPaymentMethod::class.java, SavedPaymentMethod.SavedPaymentMethodSerializer())
            registerTypeAdapter(SavedCard::class.java, SavedCard.SavedCardSerializer())
            registerTypeAdapter(CardExpiryDate::class.java, CardExpiryDate.CardExpiryDateSerializer())
            registerTypeAdapter(SavedReka::class.java, SavedReka.SavedRekaSerializer())
            registerTypeAdapter(SavedPostFinanceCard::class.java, SavedPostFinanceCard.SavedPostFinanceCardSerializer())
            registerTypeAdapter(SavedSEPA::class.java, SavedSEPA.SavedSEPASerializer())
            registerTypeAdapter(SavedPayPal::class.java, SavedPayPal.SavedPayPalSerializer())
            registerTypeAdapter(SavedBoncard::class.java, SavedBoncard.SavedBoncardSerializer())
        }.create()
    }

    /** Client for the XML gateway calls. */
    lateinit var networking: GatewayClient

    /** The client, for callers that read it as a getter call. */
    @JvmName("networkingClient")
    fun getNetworking(): GatewayClient = networking

    lateinit var webRequestFactory: PaymentUrlBuilder

    lateinit var sdkCallbackHandler: SdkCallbackHandler

    lateinit var webCallbackUrls: WebCallbackUrls

    lateinit var markupSettings: MarkupSettings

    /**
     * mapBuilder is the only field here that may stay null, so readers must handle an unset value.
     */
    var mapBuilder: Map<*, *>? = null
}
