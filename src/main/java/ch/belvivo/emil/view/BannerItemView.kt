/*
 * Shows a Promotion in a banner item and, while the promotion is running, drives a countdown
 * timer. Construction inflates the layout into this view and gathers seven child views into a
 * binding. Each bindPromotion call first undoes what an earlier call may have changed, then shows
 * the percentage, shows text only, or hides the item. A countdown starts only when the discount is
 * non-zero or null, both dates are set and now lies between them; the one timer field lets a later
 * bind cancel it.
 */
package ch.belvivo.emil.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import ch.belvivo.emil.R
import ch.belvivo.emil.model.promotions.Promotion
import app.databinding.CalendarViews
import java.util.Calendar
import kotlin.math.abs

class BannerItemView : ConstraintLayout {

    /**
     * Holds at most one timer; bindPromotion cancels and clears it before anything else.
     */
    private var countDownTimer: PromotionCountdownTimer? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    lateinit var binding: CalendarViews

    init {
        LayoutInflater.from(context).inflate(R.layout.banner_item_view, this)
        // Every child view is required; the id of the first missing one is reported
        var missingId = R.id.discountPercentTextView
        var views: CalendarViews? = null
        val discountPercentTextView = ViewBindings.findChildViewById<TextView>(this, R.id.discountPercentTextView)
        if (discountPercentTextView != null) {
            missingId = R.id.durationTextView
            val durationTextView = ViewBindings.findChildViewById<TextView>(this, R.id.durationTextView)
            if (durationTextView != null) {
                missingId = R.id.imagePercentTextView
                val imagePercentTextView = ViewBindings.findChildViewById<TextView>(this, R.id.imagePercentTextView)
                if (imagePercentTextView != null) {
                    missingId = R.id.promotionFridgeTextView
                    val promotionFridgeTextView = ViewBindings.findChildViewById<TextView>(this, R.id.promotionFridgeTextView)
                    if (promotionFridgeTextView != null) {
                        missingId = R.id.promotionImageView
                        val promotionImageView = ViewBindings.findChildViewById<ImageView>(this, R.id.promotionImageView)
                        if (promotionImageView != null) {
                            missingId = R.id.promotionNameTextView
                            val promotionNameTextView = ViewBindings.findChildViewById<TextView>(this, R.id.promotionNameTextView)
                            if (promotionNameTextView != null) {
                                missingId = R.id.textContainerLayout
                                val textContainerLayout = ViewBindings.findChildViewById<ConstraintLayout>(this, R.id.textContainerLayout)
                                if (textContainerLayout != null) {
                                    views = CalendarViews(
                                        this,
                                        discountPercentTextView,
                                        durationTextView,
                                        imagePercentTextView,
                                        promotionFridgeTextView,
                                        promotionImageView,
                                        promotionNameTextView,
                                        textContainerLayout
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // views is non-null only after the innermost lookup succeeds; otherwise missingId still
        // holds the id whose lookup returned null.
        binding = views ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
    }

    @SuppressLint("SetTextI18n")
    fun bindPromotion(promotion: Promotion) {

        // Reset first, because an earlier bind may have hidden these views or started a timer.
        visibility = View.VISIBLE
        binding.promotionImageView.visibility = View.VISIBLE
        binding.discountPercentTextView.visibility = View.VISIBLE
        binding.imagePercentTextView.visibility = View.VISIBLE
        countDownTimer?.cancel()
        countDownTimer = null

        // A percentage wins over text: 20 gives "20%". Zero counts as no discount.
        if (promotion.discountPercent != null && promotion.discountPercent != 0) {
            promotion.discountPercent?.let {
                binding.discountPercentTextView.text = "${it}%"
            }
        } else if (promotion.text.isNullOrBlank()) {
            visibility = View.GONE
            return
        } else {
            // Text-only promotion: the percentage views are hidden but the item stays visible.
            binding.promotionImageView.visibility = View.GONE
            binding.discountPercentTextView.visibility = View.GONE
            binding.imagePercentTextView.visibility = View.GONE
        }

        (binding.dayRangeStyle as TextView).text = promotion.text ?: ""
        (binding.yearStyle as TextView).text = ""

        // A discount of exactly 0 clears this text and starts no countdown; a null discount falls
        // through to the date check.
        if (promotion.discountPercent == 0) {
            (binding.invalidDayStyle as TextView).text = ""
        } else {
            val endDate = promotion.endDate
            val startDate = promotion.startDate
            // Without both dates the item stays visible and no timer runs.
            if (endDate != null && startDate != null) {

                val now = Calendar.getInstance().time.time

                // The start is inclusive and the end exclusive; a promotion not yet begun or
                // already over hides the item.
                if (startDate.time <= now && now < endDate.time) {
                    // Do the countdown
                    val currentDate = Calendar.getInstance().time
                    var from = startDate.time

                    // The countdown measures from the later of start and now: start at 1,000,000
                    // ms, now 2,000,000 ms and end 5,600,000 ms give 3,600,000 ms, one hour.
                    if (from < currentDate.time) {
                        from = currentDate.time
                    }

                    // abs keeps the length non-negative if this second clock reading has passed
                    // the end.
                    val timeDiff = abs(endDate.time - from)

                    countDownTimer?.cancel()
                    // The timer gets the remaining milliseconds and this view.
                    countDownTimer = PromotionCountdownTimer(timeDiff, this)
                    countDownTimer?.start()
                } else {
                    visibility = View.GONE
                }
            }
        }
    }
}
