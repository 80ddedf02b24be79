package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import ch.belvivo.emil.view.StateView
import com.google.android.material.button.MaterialButton

/** Views of fragment_payment, the stored payment method screen. */
class PaymentMethodBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val guideline: Guideline,
    @JvmField val disclosureImage: ImageView,
    @JvmField val cardImage: ImageView,
    @JvmField val creditCardNumber: TextView,
    @JvmField val expirationDate: TextView,
    @JvmField val changePayment: MaterialButton,
    @JvmField val divider: View,
    @JvmField val melrivelImage: ImageView,
    @JvmField val stateLayout: StateView,
)
