/*
 * Inflates the banner layout into this view and checks that all seven expected child views exist,
 * throwing at construction if one does not; it keeps no reference to them and adds no other
 * behaviour.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import ch.belvivo.emil.R

class BannerView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        // The layout's children are attached to this view, so the lookups below search this view's
        // own subtree.
        LayoutInflater.from(context).inflate(R.layout.banner_view, this)
        // Every child view is required; the id of the first missing one is reported
        var missingId = R.id.discountPercentTextView
        // Becomes true only when the innermost lookup succeeds; missingId is advanced before each
        // lookup, so on failure it names the view that returned null.
        var allFound = false
        if (ViewBindings.findChildViewById<TextView>(this, R.id.discountPercentTextView) != null) {
            missingId = R.id.durationTextView
            if (ViewBindings.findChildViewById<TextView>(this, R.id.durationTextView) != null) {
                missingId = R.id.imagePercentTextView
                if (ViewBindings.findChildViewById<TextView>(this, R.id.imagePercentTextView) != null) {
                    missingId = R.id.promotionFridgeTextView
                    if (ViewBindings.findChildViewById<TextView>(this, R.id.promotionFridgeTextView) != null) {
                        missingId = R.id.promotionImageView
                        if (ViewBindings.findChildViewById<ImageView>(this, R.id.promotionImageView) != null) {
                            missingId = R.id.promotionNameTextView
                            if (ViewBindings.findChildViewById<TextView>(this, R.id.promotionNameTextView) != null) {
                                missingId = R.id.textContainerLayout
                                if (ViewBindings.findChildViewById<ConstraintLayout>(this, R.id.textContainerLayout) != null) {
                                    allFound = true
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!allFound) {
            // The message uses getResourceName, so it shows the full package:type/entry name
            // rather than the numeric id.
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
    }
}
