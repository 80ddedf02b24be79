package app.databinding

import android.view.View
import android.widget.FrameLayout

/** Views of fragment_registration_payment_chooser: [c] the list of methods, [d] the progress overlay. */
class PaymentChooserBinding(@JvmField val kind: Int, @JvmField val root: FrameLayout, @JvmField val c: View, @JvmField val d: View)
