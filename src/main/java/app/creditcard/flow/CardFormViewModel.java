/*
 * Holds the state of a card entry form as a ViewModel: the available payment methods, the
 * formatter and date models, and LiveData streams that a view observes for card icons, validation
 * text, an error string resource, card validity, detected brand and which field has focus.
 * Creating the view model sets focus to the card number field.
 */
package app.creditcard.flow;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.cardentry.CreditCardCVVModel;
import app.cardentry.CreditCardDateModel;
import app.support.TextProvider;
import app.support.TrackingLiveData;

import ch.datatrans.payment.paymentmethods.PaymentMethodType;
import ch.belvivo.emil.R;

import java.util.List;

import kotlin.collections.EmptyList;

import payment.PaymentCard;

public final class CardFormViewModel extends ViewModel {
    public List<? extends PaymentMethodType> paymentMethods = EmptyList.INSTANCE;
    public final CreditCardCVVModel formatter = new CreditCardCVVModel();
    public final CreditCardDateModel cardNumber = new CreditCardDateModel("");

         public CardNumberModel state = CardNumberModel.EMPTY;

    /**
     * Starts as a one-element list holding the unknown-card drawable, so observers get an icon
     * before any brand is known.
     */
    public final MutableLiveData<List<Integer>> cardIcons = new MutableLiveData<>(CollectionsKt.listOf(Integer.valueOf(R.drawable.dtpl_unknown_card)));
    public final MutableLiveData<TextProvider> validationResult = new MutableLiveData<>();
    public final MutableLiveData<Integer> errorMessageRes = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isCardValid = new MutableLiveData<>();
    public final TrackingLiveData<CardField> focusEvents = new TrackingLiveData<>();
    public final MutableLiveData<PaymentCard> cardBrand = new MutableLiveData<>();

    public CardFormViewModel() {
        // The form starts on the card number field.
        focusEvents.setValue(CardField.CARD_NUMBER);
    }

        /**
         * Focus targets posted through focusEvents: the card number field, then the combined date
         * and CVV field.
         */
        public enum CardField {

        CARD_NUMBER,

        DATE_CVV

    }

}
