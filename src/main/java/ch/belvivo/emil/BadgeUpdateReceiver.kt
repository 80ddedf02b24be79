package ch.belvivo.emil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.material.badge.BadgeDrawable

class BadgeUpdateReceiver(
    private val activity: HomeActivity,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val menuView = activity.binding.bottomNav
        val destq = R.id.purchase_nested_navigation
        // Reuse the purchase tab's badge or create one, then attach it to the tab's item view
        val badge = menuView.getOrCreateBadge(destq)

        // Both colors use the same red.
        badge.backgroundColor = activity.getColor(R.color.emil_red)
        badge.badgeTextColor = activity.getColor(R.color.emil_red)
        badge.maxCharacterCount = 3
        badge.horizontalOffset = activity.resources.getDimensionPixelOffset(R.dimen.badge_offset)
        badge.verticalOffset = activity.resources.getDimensionPixelOffset(R.dimen.badge_offset)
        // A plain dot, without a number.
        badge.clearNumber()
        badge.setVisible(true, false)
    }
}
