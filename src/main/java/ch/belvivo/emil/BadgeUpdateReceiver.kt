package ch.belvivo.emil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.material.badge.BadgeDrawable

class BadgeUpdateReceiver(
    private val activity: HomeActivity,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val menuView: q6.c_2 = activity.binding.bottomNav.b
        q6.c_2.K
        val destq = R.id.purchase_nested_navigation
        // Reuse the purchase tab's badge or create one, then attach it to the tab's item view
        val badge = menuView.H.get(destq)
            ?: BadgeDrawable.create(menuView.context).also { menuView.H.put(destq, it) }
        // Null when no menu item carries the purchase tab id.
        val menuItem: q6.a_2? = menuView.f?.firstOrNull { it.id == destq }

        // Without a matching item the badge is still created and styled but attached to no view.
        menuItem?.setBadge(badge)

        // Both colors use the same red.
        badge.h(activity.getColor(R.color.emil_red))
        badge.j(activity.getColor(R.color.emil_red))
        badge.k(3)
        val savedState = badge.h
        savedState.k = activity.resources.getDimensionPixelOffset(R.dimen.badge_offset)
        badge.n()
        savedState.l = activity.resources.getDimensionPixelOffset(R.dimen.badge_offset)
        badge.n()
        // The vertical and horizontal offsets share one dimension.
        badge.l(0)
        badge.setVisible(true, false)
        savedState.j = true
    }
}
