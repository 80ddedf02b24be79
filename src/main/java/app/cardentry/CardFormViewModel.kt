/*
 * Holds the card form's expiry and CVV models, copies their starting text into LiveData, and
 * derives formValid from both models. Nothing here observes the models, so updateFormValid must be
 * rerun after either one changes. submit reports at most one problem per call, checking the date
 * before the CVV.
 */
package app.cardentry

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.TrackingLiveData

class CardFormViewModel(dateModel: CreditCardDateModel, cvvModel: CreditCardCVVModel, cvvRequired: Boolean) : ViewModel() {

    val dateModel: CreditCardDateModel
    val cvvModel: CreditCardCVVModel
    val cvvRequired: Boolean

    val cvvText = MutableLiveData<String>()
    val dateText = MutableLiveData<String>()

    val formValid = MutableLiveData<Boolean>(false)

    val dateInvalid = TrackingLiveData<Any>()
    val cvvInvalid = TrackingLiveData<Any>()
    val formComplete = TrackingLiveData<Any>()

    fun updateFormValid() {
        formValid.value = dateModel.isValid && cvvModel.isCvvLengthValid()
    }

    fun submit(isPaymentSubmit: Boolean) {
        // Errors are held back only on a non-payment submit while CVV is required; in that case an
        // invalid form triggers nothing at all.
        val showErrorsNow = isPaymentSubmit || !cvvRequired
        when {
            !dateModel.isValid -> if (showErrorsNow) dateInvalid.trigger(null)
            !cvvModel.isCvvLengthValid() -> if (showErrorsNow) cvvInvalid.trigger(null)
            else -> {
                formComplete.trigger(null)
            }
        }
    }

    init {
        this.dateModel = dateModel
        this.cvvModel = cvvModel
        this.cvvRequired = cvvRequired

        // set initial values
        cvvText.value = cvvModel.cvv
        dateText.value = dateModel.date

        updateFormValid()
    }

    companion object {
        // A three-character entry is possible if some final digit makes it a valid date.
        @JvmStatic
        fun isPossibleDate(sequence: CharSequence): Boolean {
            // The three-character case tries each final digit: "122" passes because "1221" is
            // valid, while "132" fails for every digit since month 13 is rejected. Lengths other
            // than 3 and 4 always fail.
            if (sequence.length == 3) {
                return (0..9).any { CreditCardDateModel("$sequence$it").isValid }
            }
            return CreditCardDateModel(sequence.toString()).isValid
        }
    }
}
