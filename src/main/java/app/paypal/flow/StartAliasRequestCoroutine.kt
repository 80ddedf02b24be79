/*
 * Requests a PayPal token for the flow view model and reports the outcome through its LiveData
 * streams. When a payment context exists, it builds a zero-amount payment from that context, using
 * the "refno" extra or a random number. Otherwise it uses the existing payment. On success, the
 * transaction id is stored and the token is posted. On failure, a dialog model is put into
 * modelLive, and the dialog's callbacks later clear it and push an exception or an empty result.
 */
package app.paypal.flow

import app.callback.RetryModel
import app.payment.core.AppServices
import app.payment.xml.AuthorizeCall
import app.payment.xml.FlowException
import app.payment3.Payment
import app.payment6.TransactionViewModel
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.callback.ErrorDialogs
import javax.net.ssl.SSLException
import kotlin.random.Random

/**
 * Requests a PayPal alias token and publishes the result or an error state.
 */
@JvmSynthetic
internal suspend fun TransactionViewModel.startAliasRequestCoroutine() {
    try {
        val model = transactionModel
        val paymentContext = model.paymentContext
        val payment = if (paymentContext != null) {
            val options = model.paymentOptions
            var refno = options.extras["refno"] as String?
            if (refno == null) {
                // Random.nextInt can be negative, so a reference may look like "-42".
                refno = Random.nextInt().toString()
            }

            Payment(amount = 0,
                    currency = paymentContext.currencyCode,
                    merchantId = paymentContext.merchantId,
                    refno = refno,
                    watermark = "")
        } else {
            // If neither a payment context nor a payment is set, this throws and lands in the
            // generic catch below.
            model.payment!!
        }

        val networking = AppServices.getNetworking()
        val tokenResult = networking.authorize(
            AuthorizeCall(networking, payment, PaymentMethodType.PAY_PAL, transactionModel.paymentOptions),
            "Unable to request Token."
        )

        // The transaction id is kept in merchantId, which the error branches pass as context to
        // their exceptions.
        transactionModel.merchantId = tokenResult.transactionId
        // postValue can be called from any thread; observers receive the token later on the main
        // thread.
        loadedPairingId.postValue(tokenResult.token)

        redirectUrl.value = null
    } catch (e: SSLException) {
        // The dialog's callback first clears the dialog model, then publishes a
        // TechnicalException.
        modelLive.setValue(ErrorDialogs.d {
            modelLive.setValue(null)
            errorLive.setValue(TechnicalException(e.message, e,
                PaymentMethodType.PAY_PAL, transactionModel.merchantId))
        })
    } catch (e: FlowException) {
        // Retry calls startAliasRequest again. Cancel clears the dialog and publishes a null
        // result.
        RetryModel(
            tryAction = this::startAliasRequest,
            cancelAction = {
                modelLive.setValue(null)
                resultLive.setValue(null)
            }
        ).also(modelLive::setValue)
    } catch (e: Exception) {
        // BackendException details take priority. Any other failure falls back to the stored
        // merchantId.
        val callback = {
            modelLive.setValue(null)

            val details = (e as? BackendException)?.details ?: transactionModel.merchantId
            errorLive.setValue(
                AuthenticationException(e,
                    PaymentMethodType.PAY_PAL,
                    details))
        }

        val model = transactionModel
        // Which dialog is shown depends on whether a saved payment method is present. Both dialogs
        // use the same callback.
        modelLive.value =
            if (model.savedPaymentMethod != null) {
                ErrorDialogs.b(callback)
            } else {
                ErrorDialogs.a(callback)
            }
    }
}
