package app.session

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.payment3.PaymentConfig
import app.payment3.PaymentSettings
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import com.google.android.material.button.MaterialButton

// Shared holder: either a session (token, config, list, settings) or a set of layout views.
class LoginLayoutHolder {
    @JvmField var layout: Any? = null
    @JvmField var imageView: Any? = null
    @JvmField var contentLayout: Any? = null
    @JvmField var button: Any? = null
    @JvmField var divider: Any? = null

    /**
     * Session form: the token goes into layout; config, list and settings go into imageView,
     * button and divider; contentLayout stays null.
     */
    constructor(mobileToken: String) {
        layout = mobileToken
        imageView = PaymentConfig()
        button = emptyList<Any>()
        divider = PaymentSettings()
    }

    constructor()

    /** Session form: the payment config (imageView). */
    val options: PaymentConfig get() = imageView as PaymentConfig

    /** Session form: the saved payment methods (button). */
    @Suppress("UNCHECKED_CAST")
    val savedPaymentMethods: List<SavedPaymentMethod> get() = button as List<SavedPaymentMethod>

    /**
     * View form: each slot holds the view of the same name, so readers cast back to that type.
     */
    constructor(
        layout: ConstraintLayout,
        imageView: ImageView,
        contentLayout: ConstraintLayout,
        button: MaterialButton,
        divider: View
    ) {
        this.layout = layout
        this.imageView = imageView
        this.contentLayout = contentLayout
        this.button = button
        this.divider = divider
    }
}
