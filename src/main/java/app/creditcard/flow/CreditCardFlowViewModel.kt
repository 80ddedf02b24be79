package app.creditcard.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callback.UiEvent
import app.payment.core.AppServices
import app.payment.xml.CardAliasCall
import app.payment3.Payment
import app.payment3.PaymentSession
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import kotlinx.coroutines.launch
import kotlin.random.Random
import payment.PaymentCard

/**
 * The card's flow: an entered card is registered as an alias at the payment back end, a saved card already is; the
 * card's 3-D Secure status is then asked and the session, holding the card as its saved method, is the result.
 */
class CreditCardFlowViewModel(val paymentSession: PaymentSession) : ViewModel() {
    /** The saved card the transaction came with; its flow starts at once, without the card form. */
    private val savedCard = paymentSession.savedPaymentMethod as? SavedCard

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorEvent = MutableLiveData<UiEvent?>()
    val messageEvent = MutableLiveData<String?>()

    /** Set when the card is registered; the session then holds it as its saved method. */
    val resultEvent = MutableLiveData<SavedCard?>()

    /** The card brands the form accepts: the session's card methods, else the chosen one. */
    val cards: List<PaymentMethodType>
        get() = paymentSession.availablePaymentMethods.filter { it.g() }.ifEmpty { listOfNotNull(paymentSession.paymentMethodType) }

    /** Whether the card form is shown; it is, from the start of the flow, unless the card is a saved one. */
    val cardSelected = MutableLiveData<Boolean>(savedCard == null)

    /** A failure that ends the card flow; the sheet reports it. */
    val showLoading = MutableLiveData<TransactionException>()

    /** The session holding the registered card, set when the card flow completed. */
    val showCards = MutableLiveData<PaymentSession>()

    /** Set when the card flow ends without a card. */
    val finish = MutableLiveData<Unit?>()

    init {
        if (savedCard != null) viewModelScope.launch { startRequests() }
    }

    /** The user confirmed [card] in the form: it is registered at the back end. */
    fun onCardEntered(card: PaymentCard) {
        paymentSession.cardInfo = card
        viewModelScope.launch { startRequests() }
    }

    /** Registers the session's entered card (a saved card is registered already) and asks its 3-D Secure status. */
    suspend fun requestCardFlow() {
        val saved = savedCard ?: registerCard()
        // A registration has no payment: its status is asked for a zero amount.
        paymentSession.payment = paymentSession.payment ?: paymentSession.paymentContext!!.let {
            Payment(0, it.currencyCode, it.merchantId, paymentSession.paymentOptions.extras["refno"] as String? ?: Random.nextInt().toString(), "")
        }
        get3DSecureStatus {
            isLoadingLiveData.value = false
            resultEvent.value = saved
            showCards.value = paymentSession
        }
    }

    /** Registers the session's entered card; the session then holds it as its saved method. */
    private suspend fun registerCard(): SavedCard {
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
        return saved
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
