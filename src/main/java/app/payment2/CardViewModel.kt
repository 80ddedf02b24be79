package app.payment2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.TextProvider
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import payment.PaymentCard

/**
 * Shared between a card flow screen and its card form: the flow tells the form which brands it
 * accepts ([cards]) and the pay button's text ([title]); the form hands back the entered card
 * ([selectedCard]).
 */
class CardViewModel : ViewModel() {
    val cards = MutableLiveData<List<PaymentMethodType>>()
    val title = MutableLiveData<TextProvider>()
    val selectedCard = MutableLiveData<PaymentCard?>()
}
