/*
 * Shows a receipt block with a title and content text. init inflates the receipt layout, adds it
 * as the only child, requires both text views and wraps them in binding, then sets the title from
 * the first attribute of the PurchaseReceiptView styleable. setTitleAndContent and setValue later
 * overwrite the texts through binding's value and target, cast to TextView.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.payment.sheet.PaymentTransactionStarter
import ch.belvivo.emil.R

class PurchaseReceiptView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttrs: Int = 0,
) : ConstraintLayout(context, attrs, 0) {
	val binding: PaymentTransactionStarter

	init {
		// Inflating without attaching and then calling addView makes the layout root the child
		// that the lookups below search.
		val view = LayoutInflater.from(context)
			.inflate(R.layout.purchase_receipt_layout, this, false)

		addView(view)

		val layout = view as ConstraintLayout
		val view1 = ViewBindings.findChildViewById<TextView>(view, R.id.receiptContentText)
			?: throw NullPointerException(
				"Missing required view with ID: " + view.resources.getResourceName(
					R.id.receiptContentText
				)
			)
		val view2 = ViewBindings.findChildViewById<TextView>(view, R.id.receiptTitleText)
			?: throw NullPointerException(
				"Missing required view with ID: " + view.resources.getResourceName(
					R.id.receiptTitleText
				)
			)
		binding = PaymentTransactionStarter(layout, layout, view1, view2)

		// recycle in finally releases the TypedArray even if setting the text throws; a missing
		// attribute yields null text.
		context.theme.obtainStyledAttributes(attrs, R.styleable.PurchaseReceiptView, 0, 0).apply {
			try {
				(binding.value as TextView).text = getString(0)
			} finally {
				recycle()
			}
		}
	}

	fun setTitleAndContent(title: String?, contentText: String) {
		(binding.value as TextView).text = title
		(binding.target as TextView).text = contentText
	}

	/**
	 * Replaces only the content text and leaves the title.
	 */
	fun setValue(value: String) {
		(binding.target as TextView).text = value
	}

}
