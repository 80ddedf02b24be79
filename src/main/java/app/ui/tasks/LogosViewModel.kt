package app.ui.tasks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The card number screen's view state: the number shown, its length limit and grouping, the logos
 * of the card brands it may belong to, the message under them, and whether the number is complete.
 */
class LogosViewModel : ViewModel() {
    private val cardNumber = MutableLiveData<String>()
    private val maxLength = MutableLiveData<Int>()
    private val groupSizes = MutableLiveData<List<Int>>()
    private val icons = MutableLiveData<List<Int>?>()
    private val hintResId = MutableLiveData<Int>()
    private val valid = MutableLiveData<Boolean>(false)

    fun getCardNumber(): MutableLiveData<String> = cardNumber
    fun getMaxLength(): MutableLiveData<Int> = maxLength
    fun getGroupSizes(): MutableLiveData<List<Int>> = groupSizes

    /** The logos to show; null shows every logo but the unknown-card one. */
    fun getIcons(): MutableLiveData<List<Int>?> = icons
    fun getHintResId(): MutableLiveData<Int> = hintResId
    fun isValid(): MutableLiveData<Boolean> = valid
}
