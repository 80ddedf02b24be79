/*
 * Runs one payment authorization against the XML gateway and reports the outcome through LiveData
 * fields. doAuthorize picks one of two requests based on the session's saved payment method and
 * options. It builds the XML body and executes it through AppServices.networking, then writes the
 * returned merchant id and any new saved method back into the session. authorizeCoroutine, reached
 * through authorize, wraps that call with the loading flag and turns exceptions into dialog
 * events.
 */
package app.payment.authorization

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.callback.UiEvent
import app.payment.core.AppServices
import app.payment.filter.SettlementType
import app.payment4.MerchantRequest as AuthorizationSplitService
import app.payment4.PaymentRequest
import app.payment.response.AuthorizationResponse
import app.payment3.PaymentSession
import app.payment.xml.AuthorizationCall
import app.payment.xml.AuthorizationServiceBuilder
import app.payment.xml.AuthorizationSplitElement
import app.payment.xml.XmlBuilder
import app.support.TrackingLiveData
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedSEPA
import app.payment.core.SavedPaymentMethods

internal class AuthorizationViewModel(application: Application) : AndroidViewModel(application) {
    val authorizationResult = MutableLiveData<UiEvent?>()
    val authorizationException = TrackingLiveData<TransactionException?>()
    val authorizationDone = TrackingLiveData<Unit?>()
    val loading = MutableLiveData<Boolean?>()

    /** Authorizes the chosen method of [session], reporting loading, result and errors. */
    suspend fun authorize(session: PaymentSession) = authorizeCoroutine(session)

    /** Performs the actual authorization request for the given session. */
    suspend fun doAuthorize(session: PaymentSession) {
        val authResponse: AuthorizationResponse
        val savedPaymentMethod = session.savedPaymentMethod
        // The full authorization goes out only when a saved method exists and either its a_5.g()
        // is true or session.isSaveCardEnabled is set while a_5.e is false; every other case takes
        // the split path below.
        if (savedPaymentMethod != null && (savedPaymentMethod.a_5.g() || (session.isSaveCardEnabled && !savedPaymentMethod.a_5.e))) {
            val paymentOptions = session.paymentOptions
            val merchantId = session.merchantId
            // payment must be set here; a null throws NullPointerException, which the general
            // catch in authorizeCoroutine wraps into an AuthorizationException dialog.
            val payment = session.payment!!
            val cardInfo = session.cardInfo
            val currencyCode = session.currencyCode
            val billingAddress = paymentOptions.billingAddress
            // With paymentOptions.isSaveCardEnabled the settlement is forced to SPLIT whatever
            // settlementType holds; otherwise the configured type is passed through.
            val paymentRequest =
                PaymentRequest(
                    merchantId,
                    payment,
                    savedPaymentMethod,
                    if (paymentOptions.isSaveCardEnabled) SettlementType.SPLIT else paymentOptions.settlementType,
                    paymentOptions.extras,
                    paymentOptions.shippingInfo,
                    cardInfo?.number,
                    currencyCode,
                    billingAddress,
                    paymentOptions.authorizeOption,
                    paymentOptions.klarnaInfo,
                    paymentOptions.cardInfo,
                )
            val client = AppServices.networking
            val url = client.endpoints.urlFor("XML_authorize.jsp")
            val metaInfo = client.metaInformation
            // Expiry month and two-digit expiry year of a saved card, empty when it has no expiry date
            var expiryMonth = ""
            var expiryYear = ""
            // cardValue stays null unless the saved method is a SavedCard, and sepaValue below is
            // null unless it is a SavedSEPA, so at most one of them is filled; for b of 2027 the
            // year becomes "27".
            var cardValue: String? = null
            if (savedPaymentMethod is SavedCard) {
                val expiryDate = savedPaymentMethod.d
                if (expiryDate != null) {
                    expiryMonth = expiryDate.a()
                    expiryYear = (expiryDate.b - 2000).toString()
                }
                cardValue = savedPaymentMethod.f
            }
            val sepaValue = (savedPaymentMethod as? SavedSEPA)?.j()
            val xmlRequest = AuthorizationServiceBuilder(
                payment,
                savedPaymentMethod,
                expiryMonth,
                expiryYear,
                metaInfo,
                paymentRequest,
                sepaValue,
                cardValue,
            )
            authResponse = client.execute(
                AuthorizationCall(client, url, XmlBuilder.build(xmlRequest)),
                "Unable to authorize.",
            )
        } else {
            // Without a qualifying saved method, save-card mode sends no request: the flow is
            // marked done and the session is left unchanged.
            if (session.paymentOptions.isSaveCardEnabled) {
                authorizationDone.value = null
                return
            }
            val payment = session.payment!!
            val paymentOptions = session.paymentOptions
            // Unlike the branch above, this path requires session.merchantId; a null throws before
            // any request is built.
            val merchantId = session.merchantId!!
            val authorizationSplitService =
                AuthorizationSplitService(
                    merchantId,
                    payment.merchantId,
                    payment.reference,
                    paymentOptions.settlementType,
                    paymentOptions.extras,
                    session.orderId,
                )
            val client = AppServices.networking
            val url = client.endpoints.urlFor("XML_authorizeSplit.jsp")
            val metaInfo = client.metaInformation
            val xmlRequest = AuthorizationSplitElement(authorizationSplitService, metaInfo)
            authResponse = client.execute(
                AuthorizationCall(client, url, XmlBuilder.build(xmlRequest)),
                "Unable to authorize.",
            )
        }
        // A merchant id returned by the gateway replaces the session's, so later steps use it; a
        // null in the response keeps the old value.
        val responseMerchantId = authResponse.merchantId
        if (responseMerchantId != null) {
            session.merchantId = responseMerchantId
        }

        if (session.savedPaymentMethod == null && authResponse.alias != null) {
            val paymentMethodType = session.paymentMethodType!!
            val boncardType = session.boncardType
            val paymentMethod = authResponse.paymentMethodData.toMutableMap()
            // The response map is copied first, so adding the key leaves authResponse untouched; a
            // "paymentMethod" entry from the gateway wins over the paymentMethodType.a_5 fallback.
            if (!paymentMethod.containsKey("paymentMethod")) {
                paymentMethod["paymentMethod"] = paymentMethodType.a_5
            }
            // The Boncard type is passed only when the method type is BONCARD and a type is set;
            // for every other type null is passed.
            session.setSavedPaymentMethod(
                SavedPaymentMethods.fromResponse(
                    paymentMethod,
                    if (boncardType == null || paymentMethodType != PaymentMethodType.BONCARD) null else boncardType,
                )
            )
        }
        // Reached only after a request returns; any exception above skips this line, leaving
        // authorizeCoroutine to report the failure.
        authorizationDone.value = null
    }
}
