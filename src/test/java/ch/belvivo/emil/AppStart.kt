package ch.belvivo.emil

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.stub.BackendStub
import org.robolectric.Robolectric
import paymentbackend.PaymentBackendStandIn
import org.robolectric.Shadows.shadowOf

/** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, then the activity it starts. */
object AppStart {
    fun app(): Application = ApplicationProvider.getApplicationContext()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().visible().get().also { idle() }
    }

    /**
     * Launches the launcher activity against the back-end and payment stand-ins and returns the activity it hands over to.
     * Unless [showIntro], the intro slides count as seen (a returning user's start), so home shows its home screen.
     */
    fun launchFromLauncher(showIntro: Boolean = false): Activity {
        BackendStub.start()
        PaymentBackendStandIn.start()
        if (!showIntro) InjectorUtils.getPreferenceStore().write(false, "persist_key_should_show_intro_screen")
        val launcher = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
        launch(launcher)
        val next = shadowOf(app()).nextStartedActivity ?: error("the launcher activity started nothing")
        return launch(next)
    }

    /** The texts the screen shows, in view order. */
    fun shownTexts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (!view.isShown) return out
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) shownTexts(view.getChildAt(i), out)
        return out
    }
}
