package app.ui.tasks

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.cardnumber.CardNumberFragment

/**
 * Kind 0 gets the logos of the accepted brands (drawable ids) and puts one image per logo into the
 * logo row. Other kinds get the message under the logos (a string id, 0 for none).
 */
class LogoObserver(private val fragment: CardNumberFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val icons = value as List<Int>? ?: emptyList()
                val logosView = fragment.logosView
                logosView.removeAllViews()
                val size = logosView.resources.getDimensionPixelSize(ch.belvivo.emil.R.dimen.dtpl_card_logo_size)
                for (iconResId in icons) {
                    val image = ImageView(logosView.context)
                    image.setImageResource(iconResId)
                    image.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 4 }
                    logosView.addView(image)
                }
                // The new row shows the logos the number typed so far still allows.
                fragment.updateLogos(fragment.logosViewModel.getIcons().value)
            }
            else -> {
                val messageRes = value as Int? ?: 0
                val messageView = fragment.logoMessageView
                if (messageRes == 0) {
                    messageView.visibility = View.GONE
                } else {
                    messageView.setText(messageRes)
                    messageView.visibility = View.VISIBLE
                }
            }
        }
    }
}
