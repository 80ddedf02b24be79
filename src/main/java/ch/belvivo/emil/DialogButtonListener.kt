package ch.belvivo.emil

import androidx.core.app.NotificationManagerCompat
import android.content.DialogInterface
import android.content.Intent
import android.os.Build

import ch.belvivo.emil.core.InjectorUtils
import status.ButtonTag

/**
 * Click listener shared by several dialogs; [kind] selects the action and [owner] is the
 * activity or fragment that showed the dialog.
 */
class DialogButtonListener(private val kind: Int, private val owner: Any) :
    DialogInterface.OnClickListener {

    /**
     * Kinds 0 and 1 require owner to be a HomeActivity; any other kind requires a BaseFragment,
     * otherwise the cast throws.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val ac = owner as HomeActivity
                HomeActivity.sHomeVisible
                ac.callFavouriteFridge(false)
                di.dismiss()
            }

            1 -> {
                val ac = owner as HomeActivity
                HomeActivity.sHomeVisible
                // Send the user to the notification settings when notifications are disabled
                if (!NotificationManagerCompat.from(ac).areNotificationsEnabled()) {
                    val intent = Intent()
                    // Below API 26 no settings screen is opened.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra(
                            "android.provider.extra.APP_PACKAGE",
                            InjectorUtils.getContext().packageName,
                        )
                        ac.startActivity(intent)
                    }
                }
                di.dismiss()
            }

            else -> {
                val f = owner as BaseFragment
                BaseFragment.baseDefaultCode
                // Any failure here, such as an activity that is not a HomeActivity, is swallowed
                // and the dialog is still dismissed.
                try {
                    (f.activity as HomeActivity).binding.fridgeControlButton.setData(
                        ButtonTag.QrReadyStatus(true)
                    )
                } catch (e: Exception) {
                    // Ignore
                }
                di.dismiss()
            }
        }
    }
}
