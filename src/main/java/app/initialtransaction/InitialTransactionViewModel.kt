/*
 * Fetches the initial transaction for a payment session and copies what the server returns into
 * that session before screens use it. Creating the view model sets loading and starts the request
 * on its coroutine scope. startRequest executes the post call, wraps the response in
 * InitialTransactionResponse and fills the session's payment options from the response JSON. It
 * then picks payment methods and a saved method depending on whether notAlias is set, filters out
 * unavailable methods, and finally posts the session on transactionEvent. The small action classes
 * beside it clear state, push errors or restart the request through the same LiveData fields.
 */
package app.initialtransaction

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.CallbackState
import app.payment.filter.IntrumParams
import app.payment.filter.KlarnaFilter
import app.payment.core.AppServices
import app.payment.core.ModuleChecker
import app.payment.methods.PaymentMethodSource
import app.payment.xml.TransactionPostCall
import app.payment3.AddressJsonParser
import app.payment3.BasketItem
import app.payment3.BillingAddress
import app.payment3.KlarnaPaymentInfo
import app.payment3.PaymentSession
import app.payment3.ShippingAddress
import app.payment3.SwissPassPaymentInfo
import app.payment3.TaggedCallback
import app.support.TrackingLiveData
import app.util.optBooleanOrNull
import app.util.optIntOrNull
import app.util.optStringOrNull
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import kotlinx.coroutines.launch

/**
 * The PaymentSession passed in is changed in place by startRequest and is the same object later
 * posted on transactionEvent.
 */
internal class InitialTransactionViewModel(application: Application, private val transactionModel: PaymentSession) : AndroidViewModel(application) {
    /**
     * Lazy, so the module check runs on first read, inside startRequest. With the list empty, the
     * check receives no types and unavailableMethods comes out empty.
     */
    internal val paymentMethods: Lazy<List<PaymentMethodSource>> = lazy {
        // Optional payment method sources; both slots are empty here.
        listOfNotNull<PaymentMethodSource>(null, null).also { paymentMethods ->
            ModuleChecker.checkModules(paymentMethods.map(PaymentMethodSource::type))
        }
    }

    /**
     * The action classes in this package only ever set this back to null.
     */
    internal val state: MutableLiveData<CallbackState> = MutableLiveData()
    /**
     * Receives failures from the init block and from the action classes; errors that are not
     * TransactionException arrive wrapped in TechnicalException.
     */
    internal val errorEvent: TrackingLiveData<TransactionException> = TrackingLiveData()
    internal val successEvent: TrackingLiveData<Unit> = TrackingLiveData()
    internal val transactionEvent: TrackingLiveData<PaymentSession> = TrackingLiveData()
    internal val loading: TrackingLiveData<Boolean> = TrackingLiveData()

    init {
        // Loading is set true before the request starts so the UI can show progress; the catch
        // below posts false when the request fails.
        loading.postValue(true)

        viewModelScope.launch {
            try {
                startRequest()
            } catch (e: Exception) {
                loading.postValue(false)
                // A TransactionException is passed on as it is; any other exception is wrapped in
                // a TechnicalException with its message and cause.
                errorEvent.postValue(e as? TransactionException ?: TechnicalException(e.message, e))
            }
        }
    }

    /**
     * Must run in a coroutine, as the init block and StartRequestReference do; exceptions from the
     * call or the parsing propagate to the caller.
     */
    internal suspend fun startRequest() {
        val networking = AppServices.networking
        val response = networking.execute(TransactionPostCall(networking, transactionModel.mobileToken, transactionModel.sessionId), "Unable to request initial transaction request.")
        val result = InitialTransactionResponse(response)
        // Collects the types of sources whose checkAvailable returns false; below, these types are
        // dropped from every method list set on the session.
        val unavailableMethods = paymentMethods.value.mapNotNull {
            if (it.checkAvailable()) null else it.type
        }
        transactionModel.paymentOptions.also {
            it.themeMode = result.settlementType.value
            // An absent useAlias key yields false rather than keeping the previous value.
            it.isTestMode = result.json.optBooleanOrNull("useAlias") ?: false
            it.isSaveCardEnabled = result.saveCardEnabled.value
            // Unlike the fields below, a missing language keeps the value already on the options.
            it.language = result.json.optStringOrNull("language") ?: it.language

            // Only when notAlias is false, and only if the caller has not already put refno in
            // extras; an existing extras entry wins over the response.
            if (result.notAlias.value.not()) {
                if (it.extras.containsKey("refno").not() && result.json.has("refno")) {
                    it.extras["refno"] = result.json.getString("refno")
                }
            }

            // Each of these four fields is overwritten, with null when its key is missing.
            it.cardNumber = result.json.optStringOrNull("easyDescription")
            it.cardHolder = result.json.optStringOrNull("easyPaymentInfo")
            it.expiryDate = result.json.optStringOrNull("easyTitle")
            it.authorizeOption = result.json.optStringOrNull("paysafecardMerchantClientId")

            it.shippingInfo = BillingAddress(AddressJsonParser.fromJson(result.json, "uppCustomer"), result.json.optStringOrNull("uppCustomerBirthDate")?.let(::TaggedCallback), result.json.optStringOrNull("uppCustomerCellPhone"), result.json.optStringOrNull("uppCustomerCompanyRegisterNumber"), result.json.optStringOrNull("uppCustomerEmail"), result.json.optStringOrNull("uppCustomerFax"), result.json.optStringOrNull("uppCustomerGender"), result.json.optStringOrNull("uppCustomerId"), result.json.optStringOrNull("uppCustomerIpAddress"), result.json.optStringOrNull("uppCustomerLanguage"), result.json.optStringOrNull("uppCustomerMobile"), result.json.optStringOrNull("uppCustomerPhone"), result.json.optStringOrNull("uppCustomerType"))
            // Built only if at least one of the first 15 ParamKey keys is in the JSON; otherwise
            // any earlier billingAddress is cleared. Custom data reads intrumCustomData_1_ to _10_
            // and skips missing ones: with only _2_ and _5_ present the list holds those two
            // values in that order, and with none it is null.
            if (IntrumParams.ParamWriter.ParamKey.values().take(15).any { param -> result.json.has(param.key) }) {
                it.billingAddress = IntrumParams(result.json.optStringOrNull("sub_pmethod"), result.json.optBooleanOrNull("intrumCustomerEmailConfirmed"), result.json.optStringOrNull("intrumCustomerInfo1"), result.json.optStringOrNull("intrumCustomerInfo2"), result.json.optStringOrNull("intrumDeliveryMethod"), result.json.optStringOrNull("intrumDeviceFingerprintId"), result.json.optBooleanOrNull("intrumPaperInvoice"), result.json.optIntOrNull("intrumRepaymentType"), result.json.optStringOrNull("intrumRiskOwner"), result.json.optStringOrNull("intrumSiteID"), result.json.optStringOrNull("intrumVerifiedDocument1Type"), result.json.optStringOrNull("intrumVerifiedDocument1Number"), result.json.optStringOrNull("intrumVerifiedDocument1Issuer"), (1..10).map { number -> result.json.optStringOrNull("intrumCustomData_${number}_") }.filterNotNull().takeIf(List<String>::isNotEmpty), result.json.optIntOrNull("intrumFirstRateAmount"))
            } else {
                it.billingAddress = null
            }
            // Set only when both swisspassCard and swisspassZip are present; if either is missing,
            // the result is null.
            it.paymentMethodOptions = result.json.optStringOrNull("swisspassCard")?.let { card ->
                result.json.optStringOrNull("swisspassZip")?.let { SwissPassPaymentInfo(card, it) }
            }

            // Bracketed keys are flattened to underscore form.
            it.klarnaInfo = result.json.keys().asSequence().filter(KlarnaFilter()).associate { key -> key.replace("].", "_").replace("[", "_") to result.json.optString(key) }.takeIf(Map<String, String>::isNotEmpty)?.let(::KlarnaPaymentInfo)

            // Articles are numbered from 1 until the first index without any field.
            val basket = mutableListOf<BasketItem>().apply {
                // With articles 1 and 2 present and nothing under index 3, the loop adds two items
                // and stops; an article 4 after that gap is never read.
                var i = 1
                while (true) {
                    val prefix = "uppArticle_${i}_"
                    val priceGross = result.json.optIntOrNull("${prefix}PriceGross")
                    val price = result.json.optIntOrNull("${prefix}Price")
                    val priceWithoutVat = result.json.optIntOrNull("${prefix}PriceWithoutVat")
                    val quantity = result.json.optIntOrNull("${prefix}Quantity")
                    val id = result.json.optStringOrNull("${prefix}Id")
                    val description = result.json.optStringOrNull("${prefix}Description")
                    val name = result.json.optStringOrNull("${prefix}Name")
                    val tax = result.json.optStringOrNull("${prefix}Tax")
                    val taxAmount = result.json.optStringOrNull("${prefix}TaxAmount")
                    val articleType = result.json.optStringOrNull("${prefix}Type")

                    // One present field is enough to keep an article, so partly filled items are
                    // added with nulls in the other fields.
                    if (priceGross == null && price == null && priceWithoutVat == null && quantity == null && articleType == null && id == null && description == null && name == null && tax == null && taxAmount == null) {
                        break
                    } else {
                        add(BasketItem(priceGross, price, priceWithoutVat, quantity, articleType, id, description, name, tax, taxAmount))
                    }
                    i++
                }
            }
            val shipping = AddressJsonParser.fromJson(result.json, "uppShipping")
            val taxAmount = result.json.optStringOrNull("uppTaxAmount")
            // cardInfo is null only when there are no articles, no uppShipping address and no
            // uppTaxAmount.
            it.cardInfo = if (basket.isEmpty() && shipping == null && taxAmount == null) null else ShippingAddress(basket, shipping, taxAmount)
        }.also {
            // When notAlias is true, payment comes from the response, and a saved method already
            // on the session takes precedence: the method list shrinks to that method's type and
            // card saving is enabled.
            if (result.notAlias.value) {
                transactionModel.payment = result.payment.value
                transactionModel.savedPaymentMethod?.also { paymentMethod ->
                    transactionModel.setSavedPaymentMethod(paymentMethod)
                    transactionModel.setPaymentMethods(listOf(paymentMethod.type))
                    transactionModel.isSaveCardEnabled = true
                } ?: run {
                    // Without a saved method on the session, the response's methods minus the
                    // unavailable ones are used, and saving is enabled exactly when the response
                    // has a fallback saved method.
                    transactionModel.setPaymentMethods(result.paymentMethods.value.filterNot(unavailableMethods::contains))
                    transactionModel.setSavedPaymentMethod(result.savedPaymentMethodFallback.value)
                    transactionModel.isSaveCardEnabled = result.savedPaymentMethodFallback.value != null
                }
            } else {
                // Otherwise the alias request becomes the payment context. Only methods that have
                // an aliasType and whose aliasSupported is not explicitly false are kept, so a
                // null aliasSupported counts as allowed.
                transactionModel.paymentContext = result.aliasRequest.value
                transactionModel.setPaymentMethods(result.paymentMethods.value.filter { it.aliasType != null && it.aliasSupported != false }.filterNot(unavailableMethods::contains))
            }

            // Runs in both branches, so saved methods of an unavailable type do not stay on the
            // session.
            transactionModel.savedPaymentMethods = transactionModel.savedPaymentMethods.filterNot { unavailableMethods.contains(it.type) }
        }

        // Posted only after all the fields above are written, so observers receive the fully
        // filled session.
        transactionEvent.postValue(transactionModel)
    }
}
