/*
 * Shows one fridge or user status on a home-screen control as an icon, a label and an animated
 * background on the scan button, and turns clicks into navigation or callback calls. Callers pass
 * a ButtonTag to setData, which stores it as the view's tag. onClick and onAttachedToWindow read
 * that tag back, so both do nothing until setData has run. Background, visibility and animations
 * change only while SessionStore reports an access token; icon and label change for every status.
 * The three animation fields are shared between setData and onDetachedFromWindow, and reattaching
 * replays the stored tag to restart them.
 */
package ch.belvivo.emil.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import ch.belvivo.emil.R
import ch.belvivo.emil.HomeToPaymentChooserAction
import databinding.FridgeControlButtonBinding
import logging.Logger2 as AppLogger
import app.session2.SessionStore
import status.ButtonTag
import androidx.viewbinding.ViewBindings as ViewFinder

class FridgeControlButton @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * Assigned once in init from a lookup by hand; init throws if any child view is missing, so
     * later code can read every field without null checks.
     */
    lateinit var binding: FridgeControlButtonBinding
    /**
     * Receives onReady or onNotReady from onClick for QrReadyStatus; while null, those clicks have
     * no effect.
     */
    var fridgeButtonCallback: FridgeButtonCallback? = null

    /**
     * Endless fast pulse built for UnlockedStatus and started only when fadeAnimators ends;
     * setData cancels it and sets it to null whenever a status arrives with an access token.
     */
    var pulseAnimators: AnimatorSet? = null
    /**
     * Countdown pulse for UnlockedStatus; its end listener starts pulseAnimators.
     */
    private var fadeAnimators: AnimatorSet? = null
    /**
     * Animator inflated from the resource chosen for the current status; for the fade resource it
     * is kept here but not started, and the two sets above run instead.
     */
    var animator: Animator? = null
    /**
     * Never given a non-null value in this class; OpenedStatus, ClosedStatus and ProcessingStatus
     * cancel it and drop the reference.
     */
    var vibrator: Vibrator? = null
    /**
     * Seconds from the last UnlockedStatus; the value is kept across calls and read only when the
     * fade resource is chosen.
     */
    private var countdownSeconds: Long? = null

    init {
        // Attaches the inflated layout to this view, so its views become children that
        // findChildViewById below can search.
        LayoutInflater.from(getContext()).inflate(R.layout.fridge_controll_button_layout, this)
        // Remembers which required child view was not found
        var missingId = R.id.fridgeStatusImageView
        // Stays null unless all four child views are found.
        var buttonBinding: FridgeControlButtonBinding? = null
        // Lookups run one after another, and missingId moves to the next ID just before each one,
        // so a failure names the first view that was not found.
        val fridgeStatusImageView =
            ViewFinder.findChildViewById(this, R.id.fridgeStatusImageView) as ImageView?
        if (fridgeStatusImageView != null) {
            missingId = R.id.fridgeStatusTextView
            val fridgeStatusTextView =
                ViewFinder.findChildViewById(this, R.id.fridgeStatusTextView) as TextView?
            if (fridgeStatusTextView != null) {
                missingId = R.id.homeFridgeControlImageButton
                val homeFridgeControlImageButton =
                    ViewFinder.findChildViewById(this, R.id.homeFridgeControlImageButton) as ImageView?
                if (homeFridgeControlImageButton != null) {
                    missingId = R.id.homeScanImageButton
                    val homeScanImageButton =
                        ViewFinder.findChildViewById(this, R.id.homeScanImageButton) as ImageView?
                    if (homeScanImageButton != null) {
                        buttonBinding = FridgeControlButtonBinding(
                            this,
                            fridgeStatusImageView,
                            fridgeStatusTextView,
                            homeFridgeControlImageButton,
                            homeScanImageButton
                        )
                    }
                }
            }
        }
        // Fails at construction when the layout lacks any of the four views, instead of failing
        // later on first use.
        binding = buttonBinding ?: throw NullPointerException(
            "Missing required view with ID: " + resources.getResourceName(missingId)
        )
        // Clicks go to onClick with v set to this view, whose tag setData fills; setData may later
        // switch clickable off again.
        setOnClickListener(this)
    }

    /**
     * Works in two passes. The first, run only with an access token, picks the scan button's
     * background, visibility and an animator resource (-1 for none). The second, always run, picks
     * the icon, text style and label.
     */
    fun setData(fridgeUserStatus: ButtonTag) {
        AppLogger.debug("Set status $fridgeUserStatus")
        // Overrides the clickable flag that setOnClickListener turned on in init, so statuses
        // reporting not clickable get no touch clicks.
        isClickable = fridgeUserStatus.isClickable()
        tag = fridgeUserStatus
        // Without an access token, background, visibility and animations stay as they were; only
        // the icon and label below change.
        if (SessionStore.hasAccessToken()) {
            // The order matters. pulseAnimators is set to null before fadeAnimators is cancelled,
            // because cancelling an AnimatorSet also calls onAnimationEnd, whose listener would
            // otherwise start the old endless pulse again.
            pulseAnimators?.cancel()
            pulseAnimators = null
            fadeAnimators?.cancel()
            fadeAnimators = null
            // Restores full opacity in case an earlier animator left the button partly
            // transparent.
            binding.homeScanImageButton.alpha = 1f
            // id is an animator resource ID, or -1 when the status has no animation; the else
            // branch covers any other ButtonTag value.
            val id = when (fridgeUserStatus) {
                ButtonTag.HiddenStatus -> {
                    binding.homeScanImageButton.visibility = View.GONE
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_transparent)
                    -1
                }

                ButtonTag.PaymentRequiredStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_transparent)
                    -1
                }

                ButtonTag.RegistrationRequiredStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_transparent)
                    -1
                }

                ButtonTag.BusyStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_grey)
                    R.animator.pulsing_animator
                }

                ButtonTag.OutOfServiceStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_grey_75)
                    -1
                }

                ButtonTag.OpenWaitingStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_pink_75)
                    R.animator.pulsing_animator
                }

                is ButtonTag.UnlockedStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    // Stored in a field so the fade branch below can size the countdown from it.
                    countdownSeconds = fridgeUserStatus.seconds.toLong()
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_green)
                    R.animator.fade_animator
                }

                ButtonTag.OpenedStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    // The door state is changing, so any running vibration stops and the reference
                    // is dropped.
                    vibrator?.cancel()
                    vibrator = null
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_green)
                    R.animator.pulsing_animator
                }

                ButtonTag.ClosedStatus, ButtonTag.ProcessingStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    vibrator?.cancel()
                    vibrator = null
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_grey_75)
                    R.animator.pulsing_animator
                }

                is ButtonTag.QrReadyStatus -> {
                    binding.homeScanImageButton.visibility = View.VISIBLE
                    binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_transparent)
                    -1
                }

                else -> -1
            }

            // Stops the previous status's animator before replacing it; resource IDs are positive,
            // so -1 leaves the field null.
            animator?.cancel()
            animator = if (id > 0) {
                val loadAnimator = AnimatorInflater.loadAnimator(context, id)
                loadAnimator?.also { animator ->
                    if (id == R.animator.fade_animator) {
                        // Example: UnlockedStatus with 30 seconds gives 30000 ms and a repeatCount
                        // of 30. Each 1 s scale run then repeats 30 more times, alternating
                        // direction, for about 31 s in total.
                        val durationInMillis = countdownSeconds?.times(1000) ?: 5000L
                        /* Scale up and down once per second for the whole countdown */
                        val scaleUpAnimaionSet = ObjectAnimator.ofFloat(
                            binding.homeScanImageButton,
                            "scaleX",
                            1f,
                            1.05f
                        ).apply {
                            duration = 1000
                            repeatMode = ObjectAnimator.REVERSE
                            repeatCount = (durationInMillis / 1000).toInt()
                        }
                        val animObjectAnimatOut = ObjectAnimator.ofFloat(
                            binding.homeScanImageButton,
                            "scaleY",
                            1f,
                            1.05f
                        ).apply {
                            duration = 1000
                            repeatMode = ObjectAnimator.REVERSE
                            repeatCount = (durationInMillis / 1000).toInt()
                        }
                        // Started at once; this set, not the inflated animator, shows the
                        // countdown.
                        fadeAnimators = AnimatorSet().apply {
                            play(scaleUpAnimaionSet).with(animObjectAnimatOut)
                            start()
                        }
                        /* Faster endless pulse once the countdown is over */
                        val scaleInAnimaionSet = ObjectAnimator.ofFloat(
                            binding.homeScanImageButton,
                            "scaleX",
                            1f,
                            1.05f
                        ).apply {
                            duration = 500
                            repeatMode = ObjectAnimator.REVERSE
                            repeatCount = ObjectAnimator.INFINITE
                        }
                        val animObjectAnimatIn = ObjectAnimator.ofFloat(
                            binding.homeScanImageButton,
                            "scaleY",
                            1f,
                            1.05f
                        ).apply {
                            duration = 500
                            repeatMode = ObjectAnimator.REVERSE
                            repeatCount = ObjectAnimator.INFINITE
                        }
                        // Built now but not started; it runs 500 ms per direction with INFINITE
                        // repeats, so it only stops when the next setData or a detach cancels it.
                        pulseAnimators =
                            AnimatorSet().apply { play(scaleInAnimaionSet).with(animObjectAnimatIn) }
                        // Chains the two phases, so the endless pulse begins when the countdown
                        // set finishes. The listener reads the field when the set ends, so it
                        // starts whatever pulseAnimators holds then, or nothing if it is null.
                        fadeAnimators?.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                pulseAnimators?.start()
                            }
                        })
                    } else {
                        // setTarget binds the inflated animator to the scan button before it
                        // starts.
                        animator.setTarget(binding.homeScanImageButton)
                        animator.start()
                    }
                }
            } else {
                null
            }
        }

        // Second pass, run whether or not there is an access token. The color filter is cleared
        // first so the tint that only OpenWaitingStatus applies does not stay on later icons.
        binding.fridgeStatusImageView.let { imageView ->
            imageView.clearColorFilter()
            binding.fridgeStatusTextView.let { welcomeLabel ->
                when (fridgeUserStatus) {
                    ButtonTag.HiddenStatus -> {
                        // This hides the scan button even without an access token; the icon and
                        // label keep their earlier content.
                        binding.homeScanImageButton.visibility = View.GONE
                        binding.homeScanImageButton.setBackgroundResource(R.drawable.rounded_shape_transparent)
                    }

                    ButtonTag.ClosedStatus -> {
                        imageView.setImageResource(R.drawable.ic_no_fridge_nearby_inactive)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonInactive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_Closed)
                    }

                    ButtonTag.ProcessingStatus -> {
                        imageView.setImageResource(R.drawable.ic_no_fridge_nearby_inactive)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonInactive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_Processing)
                    }

                    ButtonTag.OutOfServiceStatus -> {
                        imageView.setImageResource(R.drawable.ic_no_fridge_nearby_inactive)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonInactive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_OutOfService)
                    }

                    ButtonTag.OpenWaitingStatus -> {
                        imageView.setImageResource(R.drawable.ic_open_fridge_door)
                        // DST_IN multiplies the icon's alpha by the grey color's alpha, which dims
                        // the icon without recoloring it.
                        imageView.setColorFilter(context.getColor(R.color.emil_light_grey), PorterDuff.Mode.DST_IN)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonInactive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_OpenWaiting)
                    }

                    ButtonTag.PaymentRequiredStatus -> {
                        imageView.setImageResource(R.drawable.ic_payment_method_missing)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonActive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_PaymentRequired)
                    }

                    ButtonTag.RegistrationRequiredStatus -> {
                        imageView.setImageResource(R.drawable.ic_no_fridge_nearby_active)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonActive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_RegistrationRequired)
                    }

                    is ButtonTag.UnlockedStatus -> {
                        imageView.setImageResource(R.drawable.ic_fridge_door_is_open)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonActive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_Unlocked)
                    }

                    ButtonTag.BusyStatus -> {
                        imageView.setImageResource(R.drawable.ic_no_fridge_nearby_inactive)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonInactive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_Busy)
                    }

                    ButtonTag.OpenedStatus -> {
                        imageView.setImageResource(R.drawable.ic_fridge_door_is_open)
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonActive)
                        welcomeLabel.setText(R.string.Home_MainButton_Status_Opened)
                    }

                    is ButtonTag.QrReadyStatus -> {
                        // isQrReady chooses both the QR icon and the QR-ready label; otherwise the
                        // open-door icon and the plain ready label are shown.
                        if (fridgeUserStatus.isQrReady) {
                            imageView.setImageResource(R.drawable.ic_qr)
                        } else {
                            imageView.setImageResource(R.drawable.ic_open_fridge_door)
                        }
                        welcomeLabel.setTextAppearance(R.style.FridgeButtonActive)
                        welcomeLabel.setText(
                            if (fridgeUserStatus.isQrReady)
                                R.string.Home_MainButton_Status_QR_Ready
                            else
                                R.string.Home_MainButton_Status_Ready
                        )
                    }

                    else -> {}
                }

            }
        }

    }

    /**
     * Replays the stored status so animations cancelled in onDetachedFromWindow start again after
     * reattaching; if setData never ran, nothing happens.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (tag as? ButtonTag)?.let { setData(it) }
    }

    /**
     * Cancels the fade set before the pulse set, because the fade set's end listener may start
     * pulseAnimators, which the next line then stops.
     */
    override fun onDetachedFromWindow() {
        fadeAnimators?.cancel()
        pulseAnimators?.cancel()
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Checks in order: no access token gives the registration text, then an invalid session gives
     * the payment text, and otherwise the ready text is returned.
     */
    private fun getQrCodeTitle() = if (!SessionStore.hasAccessToken()) {
        resources.getString(R.string.Home_QrCard_Status_RegistrationRequired)
    } else if (!SessionStore.isSessionValid()) {
        resources.getString(R.string.Home_QrCard_Status_PaymentRequired)
    } else {
        resources.getString(R.string.Home_QrCard_Status_Ready)
    }

    override fun onClick(v: View?) {
        // The tag comes from setData; a click on a view with no tag is ignored.
        val eventTag = v?.tag as ButtonTag?
        if (eventTag == null) {
            return
        }

        // A second guard besides the clickable flag, since onClick can still be reached through
        // performClick on a view that is not clickable; such statuses are logged and dropped.
        if (!eventTag.isClickable()) {
            AppLogger.error("Status not handled $eventTag")
            return
        }

        when (eventTag) {
            is ButtonTag.QrReadyStatus -> {
                // Counts as ready if the tag says so or if the label still shows the QR-ready text
                // from an earlier setData.
                if (eventTag.isQrReady || binding.fridgeStatusTextView.text == resources.getString(
                        R.string.Home_MainButton_Status_QR_Ready
                    )
                ) {
                    fridgeButtonCallback?.onReady()
                } else {
                    fridgeButtonCallback?.onNotReady()
                }
            }

            ButtonTag.RegistrationRequiredStatus -> {
                // findNavController needs this view to sit inside a navigation host's hierarchy
                // and throws otherwise.
                Navigation.findNavController(this)
                    .navigate(ActionOnlyNavDirections(R.id.action_homeFragment_to_loginFragment))
            }

            ButtonTag.PaymentRequiredStatus -> {
                Navigation.findNavController(this).navigate(HomeToPaymentChooserAction(true, true))
            }

            else -> {
                AppLogger.error("Status not handled $eventTag")
            }
        }
    }

    /**
     * Implemented by the host to react to QrReadyStatus clicks; onClick calls exactly one of the
     * two methods per click.
     */
    interface FridgeButtonCallback {
        fun onReady()
        fun onNotReady()
    }
}
