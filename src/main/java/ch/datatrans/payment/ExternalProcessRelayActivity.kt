package ch.datatrans.payment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.payment.internal.DispatchRunnable

/**
 * Relays an external process (a browser page opened from the payment sheet, extra
 * "extra_custom_tabs_url") back to the sheet: the page's return address arrives as a new intent and
 * is handed back as the result; coming back without one means the user left the page (cancel).
 */
class ExternalProcessRelayActivity : Activity() {

    private var launched = false

    /** Set once this screen went to the background behind the opened page. */
    private var leftForPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launched = savedInstanceState?.getBoolean(KEY_LAUNCHED) ?: false
        leftForPage = savedInstanceState?.getBoolean(KEY_LEFT_FOR_PAGE) ?: false
        // Opened by the page's return address itself: hand it on at once.
        if (intent?.data != null) {
            relay(intent)
            return
        }
        if (!launched) {
            val url = intent?.getStringExtra(EXTRA_URL)
            if (url == null) {
                setResult(RESULT_CANCELED)
                finish()
                return
            }
            launched = true
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.data != null) relay(intent)
    }

    override fun onResume() {
        super.onResume()
        // Back from the browser without a return address: the page was left. The finish is
        // posted, so a return intent delivered right after this resume still wins.
        if (launched && leftForPage && !isFinishing) {
            Handler(Looper.getMainLooper()).post {
                if (!isFinishing) {
                    setResult(RESULT_CANCELED)
                    DispatchRunnable(3, this).run()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (launched) leftForPage = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_LAUNCHED, launched)
        outState.putBoolean(KEY_LEFT_FOR_PAGE, leftForPage)
    }

    private fun relay(returnIntent: Intent) {
        setResult(RESULT_OK, Intent().setData(returnIntent.data))
        finish()
    }

    companion object {
        const val EXTRA_URL = "extra_custom_tabs_url"
        private const val KEY_LAUNCHED = "launched"
        private const val KEY_LEFT_FOR_PAGE = "left_for_page"
    }
}
