/*
 * Counts a promotion down once per second and writes the remaining time into a banner's text view,
 * hiding the banner when time runs out. Each tick picks one of three formats by the whole hours
 * left.
 */
package ch.belvivo.emil.view

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import ch.belvivo.emil.R
import java.util.concurrent.TimeUnit

class PromotionCountdownTimer(millisInFuture: Long, val banner: BannerItemView) :
        CountDownTimer(millisInFuture, 1000) {

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // toHours truncates, so 5,025,000 ms is 1 hour and prints 01:23:45 (83 % 60 minutes, 5025
        // % 60 seconds).
        if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) < 24) {

            val hms = java.lang.String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(
                            1
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(
                            1
                    )
            )
            (banner.binding.invalidDayStyle as TextView).setText(
                    (" " + banner.context.resources.getString(R.string.Promotion_Timer_Yet) + " $hms").trim()
            )
        } else if (24 <= TimeUnit.MILLISECONDS.toHours(millisUntilFinished) &&
                   TimeUnit.MILLISECONDS.toHours(millisUntilFinished) < 48
        ) {

            // From 24 up to 47 whole hours, for example 30 h, the text shows a fixed one-day
            // phrase instead of a clock; the leading space is removed again by trim.
            val hms = " " + banner.context.resources.getString(R.string.Promotion_Timer_Yet) + " " + banner.context.resources.getString(
                    R.string.Promotion_Timer_Yet_OneDay
            )
            (banner.binding.invalidDayStyle as TextView).setText(hms.trim())
        } else {
            // 48 h or more shows whole days, for example 72 h gives 3, formatted into the
            // more-days string.
            val hms = String.format(
                    banner.context.resources.getString(R.string.Promotion_Timer_Yet_MoreDays),
                    TimeUnit.MILLISECONDS.toDays(millisUntilFinished)
            )

            (banner.binding.invalidDayStyle as TextView).setText(
                    (" " + banner.context.resources.getString(R.string.Promotion_Timer_Yet) + " $hms").trim()
            )
        }
    }

    override fun onFinish() {
        // GONE also frees the layout space the banner took.
        banner.visibility = View.GONE
    }


}
