/*
 * Builds a CardFormViewModel from the stored models. check throws IllegalStateException unless the
 * requested class is CardFormViewModel or a supertype of it, which keeps the unchecked cast sound.
 */
package app.cardentry

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CardFormViewModelFactory(
        val dateModel: CreditCardDateModel,
        val cvvModel: CreditCardCVVModel,
        val cvvRequired: Boolean
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        check(modelClass.isAssignableFrom(CardFormViewModel::class.java))
        return CardFormViewModel(dateModel, cvvModel, cvvRequired) as T
    }
}
