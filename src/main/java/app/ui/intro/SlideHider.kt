/*
 * Runnable that removes the indexed intro slide from the layout and resets its alpha to fully
 * opaque, so a later re-show does not start faded; slideIndex must be within slides.
 */
package app.ui.intro

import android.view.View
import ch.belvivo.emil.intro.IntroFragment

internal class SlideHider(private val introFragment: IntroFragment, private val slideIndex: Int) : Runnable {

    override fun run() {
        this.introFragment.slides[slideIndex].visibility = View.GONE
        this.introFragment.slides[slideIndex].alpha = 1.0f
    }

}
