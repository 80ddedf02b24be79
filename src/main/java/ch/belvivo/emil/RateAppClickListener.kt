package ch.belvivo.emil

import logging.Logger2
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

class RateAppClickListener(
    private val fragment: HomeFragment,
    private val context: FragmentActivity,
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        HomeFragment.homeDefaultCode
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // The market intent is only started when some activity resolves it; otherwise a message
        // goes to the log instead of throwing ActivityNotFoundException.
        val h = context.applicationContext.packageManager.queryIntentActivities(goToMarket, 0)
        if (h.size > 0) {
            context.startActivity(goToMarket)
        } else {
            Logger2.log("Play Store not found in your device")
        }
        di.dismiss()
    }
}
