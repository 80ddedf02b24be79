package app.creditcard.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callback.UiEvent
import app.payment.core.AppServices
import app.payment.xml.CardAliasCall
import app.payment3.PaymentSession
import ch.datatrans.payment.paymentmethods.SavedCard

/** The entered card's flow: the card is registered as an alias at the payment back end. */
class CreditCardFlowViewModel(val paymentSession: PaymentSession) : ViewModel() {
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorEvent = MutableLiveData<UiEvent?>()
    val messageEvent = MutableLiveData<String?>()

    /** Set when the card is registered; the session then holds it as its saved method. */
    val resultEvent = MutableLiveData<SavedCard?>()

    /** Registers the session's entered card. */
    suspend fun requestCardFlow() {
        val card = paymentSession.cardInfo!!
        val merchantId = paymentSession.paymentContext?.merchantId ?: paymentSession.payment!!.merchantId
        val networking = AppServices.networking
        val result = networking.execute(
            CardAliasCall(networking, merchantId, card, paymentSession.paymentOptions.extras),
            "Unable to register the card."
        )
        val saved = SavedCard(card.paymentMethodType, result.alias, card.expiry, result.maskedNumber)
        paymentSession.merchantId = result.transactionId ?: paymentSession.merchantId
        paymentSession.savedPaymentMethod = saved
        isLoadingLiveData.value = false
        resultEvent.value = saved
    }
}

/** After a failed secure connection: closes the message. */
class ConnectionFailure(private val viewModel: CreditCardFlowViewModel, private val exception: Exception) : () -> Unit {
    override fun invoke() {
        viewModel.isLoadingLiveData.value = false
        viewModel.errorEvent.value = null
    }
}

/** After a refused card: closes the message so the card can be entered again. */
class PaymentFailure(private val viewModel: CreditCardFlowViewModel, private val cause: Exception, private val details: String?) : () -> Unit {
    override fun invoke() {
        viewModel.isLoadingLiveData.value = false
        viewModel.errorEvent.value = null
    }
}
