/*
 * A purchase-detail button wrapped in a FrameLayout that hands its clicks to a callback. The
 * constructor inflates purchase_button_layout, checks for the required children and holds them in
 * a LoginLayoutHolder, with the button wired to this view's onClick. setButtonTitle changes the
 * label and shows an error arrow only for one specific title.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.session.LoginLayoutHolder
import ch.belvivo.emil.R
import com.google.android.material.button.MaterialButton

class PurchaseButtonView(context: Context) : FrameLayout(context, null, 0), View.OnClickListener {
    /**
     * lateinit: setClickCallback must run before the first click, since reading this property
     * unassigned throws.
     */
    private lateinit var clickCallback: (View) -> Unit
    val binding: LoginLayoutHolder

    init {
        val view: View = LayoutInflater.from(context)
                .inflate(R.layout.purchase_button_layout, this, false)
        addView(view)
        val errorarrowimage = ViewBindings.findChildViewById<ImageView>(view, R.id.errorArrowImage)
        if (errorarrowimage == null) {
            val missingId = view.resources.getResourceName(R.id.errorArrowImage)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val rootlayout = view as ConstraintLayout
        val purchasedetailbutton =
                ViewBindings.findChildViewById<MaterialButton>(view, R.id.purchaseDetailButton)
        if (purchasedetailbutton == null) {
            val missingId = view.resources.getResourceName(R.id.purchaseDetailButton)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val view2 = ViewBindings.findChildViewById<View>(view, R.id.view2)
        if (view2 == null) {
            val missingId = view.resources.getResourceName(R.id.view2)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        // The root layout fills two of the holder's parameters.
        binding = LoginLayoutHolder(
                rootlayout, errorarrowimage, rootlayout, purchasedetailbutton,
                view2
        )
        (binding.button as MaterialButton).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        // The callback receives this wrapper view, not the MaterialButton that was clicked.
        clickCallback(this)
    }

    /**
     * The arrow is visible only when the title equals the localized report-a-problem string
     * exactly; any other title hides it again.
     */
    fun setButtonTitle(tile: String) {
        (binding.button as MaterialButton).text = tile
        (binding.imageView as ImageView).isVisible =
                tile == resources.getString(R.string.OrderDetails_ReportAProblem_ButtonTitle)
    }

    fun setClickCallback(callback: (View) -> Unit) {
        clickCallback = callback
    }
}
