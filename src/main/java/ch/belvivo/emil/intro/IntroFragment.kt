package ch.belvivo.emil.intro

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils

import app.databinding.IntroBinding
import app.ui.util.underline
import androidx.navigation.fragment.NavHostFragment

/**
 * A five-slide onboarding pager. Text slides fade in step with the RecyclerView's snapped page.
 */
class IntroFragment : BaseFragment(), IntroPagesAdapter.ForceScrollCallback {

	internal lateinit var slides: Array<View>
	
	private val slideTextIds = arrayOf(
		R.string.Onboarding_Content_Step1,
		R.string.Onboarding_Content_Step2,
		R.string.Onboarding_Content_Step3,
		R.string.Onboarding_Content_Step4_android,
		R.string.Onboarding_Content_Step5,
	)
	
    internal var currentSlide = 0 // track the currently visible slide
	
	internal lateinit var binding: IntroBinding
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {
		binding = IntroBinding.inflate(layoutInflater)
		slides = arrayOf(
			binding.introSlide1,
			binding.introSlide2,
			binding.introSlide3,
			binding.introSlide4,
			binding.introSlide5,
		)
		return binding.root
	}
	
	override fun onStop() {
		super.onStop()
		// Clears the flag whenever the fragment stops, not only on navigation away.
		InjectorUtils.getKeyValueDataSource().put(false, "persist_key_intro_screen_showing")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val linearLayoutManager: LinearLayoutManager =
			LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
		binding.introRecyclerView.setLayoutManager(linearLayoutManager)

		val adapter = IntroPagesAdapter(this, requireActivity(), activityViewModel)
		binding.introRecyclerView.setAdapter(adapter)

		val pagerSnapHelper = PagerSnapHelper()
		pagerSnapHelper.attachToRecyclerView(binding.introRecyclerView)

		// What will happen after scrolling
		binding.introRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				// Change the highlighted dot
				val position: Int = (recyclerView.layoutManager as LinearLayoutManager)
					.findFirstVisibleItemPosition()
				
				// Handle transitions to the first slide
				if (position == 0) {
					// Inside this branch only currentSlide decides. It fades back only when
					// leaving another slide, so a repeated state change on slide 0 does not
					// restart the animation.
					if (position != 0 || currentSlide != 0) {
						// Fade back to the first slide only if not already on it
						fadeIn(slides[position])
						fadeOut(slides[currentSlide])
						currentSlide = 0
					}
				} else if (currentSlide < position) {
					fadeOut(slides[currentSlide])
					// Adapter positions index straight into slides, so the adapter must not show
					// more than five pages.
					fadeIn(slides[position])
					currentSlide = position
				} else if (currentSlide > position) {
					fadeIn(slides[position])
					fadeOut(slides[currentSlide])
					currentSlide = position
				}
				
				// Update the indicator of the dots. Eg. what dot will be highlighted
				for (i in 0 until binding.introLinearLayout.childCount) {
					val imageViewDot: ImageView
					// findFirstVisibleItemPosition returns -1 when nothing is visible, and then no
					// dot is highlighted.
					if (position != -1 && position == i) { // The selected dot will be highlighted
						imageViewDot = binding.introLinearLayout.getChildAt(i) as ImageView
						imageViewDot.setBackgroundResource(R.drawable.selected_dot_shape)
					} else {  // The non-selected dots will not be highlighted
						imageViewDot = binding.introLinearLayout.getChildAt(i) as ImageView
						imageViewDot.setBackgroundResource(R.drawable.unselected_dot_shape)
					}
				}
				// Index 4 is the last slide. It swaps the Next button for the registration and
				// later actions and moves the text above the registration button.
				if (position == 4) {
					// Cast the text container's layout params to RelativeLayout.LayoutParams
					val params: RelativeLayout.LayoutParams =
						binding.rlContainerOfText.layoutParams as RelativeLayout.LayoutParams
					// Clear the CENTER_IN_PARENT rule before setting the ABOVE rule
					params.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
					// Set the text container to be above the registration button
					params.addRule(
						RelativeLayout.ABOVE,
						R.id.introPageRegistrationButton
					)
					// Apply the updated layout params to the text container
					binding.rlContainerOfText.layoutParams = params

					binding.btnNext.visibility = View.GONE

					binding.introPageRegistrationButton.visibility = View.VISIBLE
					binding.introPageRegistrationButton.setOnClickListener {
						requireActivity().runOnUiThread {
							NavHostFragment.findNavController(this@IntroFragment).navigate(
								R.id.action_introFragment_to_quick_enrollment_registration
							)
						}
					}

					binding.introPageLaterText.visibility = View.VISIBLE
					binding.introPageLaterText.setOnClickListener {
						Navigation.findNavController(it)
							.navigate(R.id.action_introFragment_to_quick_enrollment_no_registration)
					}

					binding.introPageLaterText.underline()
				} else {
					// Every other slide re-centres the text and hides the last slide's actions.
					// Scrolling back from slide 4 therefore undoes its layout.
					binding.btnNext.visibility = View.VISIBLE

					// Cast the text container's layout params to RelativeLayout.LayoutParams
					val params: RelativeLayout.LayoutParams =
						binding.rlContainerOfText.layoutParams as RelativeLayout.LayoutParams
					// Center the text container in its parent
					params.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
					// Apply the updated layout params to the text container
					binding.rlContainerOfText.layoutParams = params

					binding.introPageRegistrationButton.visibility = View.GONE
					binding.introPageLaterText.visibility = View.GONE
				}
			}

			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

			}
		})

		binding.introPageCloseButton.setOnClickListener {
			requireActivity().runOnUiThread {
				NavHostFragment.findNavController(this@IntroFragment).popBackStack()
			}
		}

		binding.btnNext.setOnClickListener {
			// Stops at the last index, 4. Slide 5 has no further page.
			if (currentSlide < slides.size - 1) {
				scrollToPage(currentSlide + 1)
			}
		}
		binding.btnNext.text = Html.fromHtml("<u>${getString(R.string.General_Next)}</u>")

		// This is built from the same binding as in onCreateView, so indices keep matching
		// slideTextIds.
		slides = arrayOf(
			binding.introSlide1,
			binding.introSlide2,
			binding.introSlide3,
			binding.introSlide4,
			binding.introSlide5,
		)
		// Matches RecyclerView position 0, so the first scroll event fades from slide 1.
		currentSlide = 0
		
		for (i in slides.indices) {
			if (i != 3) { // Hide every slide except slide 4, which is handled separately
				slides[i].visibility = View.GONE
			} else {
				// The string must hold at least three "<br>" separators. For example,
				// "T<br>a<br>b<br>c" gives title T and lines a, b, c; fewer parts throw
				// IndexOutOfBoundsException.
				val rawHtml = getString(slideTextIds[i])
				val parsedHtml = rawHtml.split("<br>")
				binding.introSlide4Title.text = parsedHtml[0]
				binding.tv1.text = parsedHtml[1]
				binding.tv2.text = parsedHtml[2]
				binding.tv3.text = parsedHtml[3]

				// This slide stays visible for 200 ms and is then hidden on the main looper. The
				// other slides are hidden at once.
				Handler(Looper.getMainLooper()).postDelayed({
					slides[i].visibility = View.GONE
				}, 200)
			}
		}
		// Set text for slides that are not 4
		for (i in slides.indices) {
			// Every slide except index 3 must be a TextView, or this cast fails.
			if (i != 3) { // Skip slide 4, it has a special layout
				(slides[i] as TextView).text = getString(slideTextIds[i])
			}
		}
		binding.introSlide1.visibility = View.VISIBLE
		fadeIn(binding.introSlide1)

		// Check notification permission
		// persist a flag that remembers if user was asked, so the request is not repeated
		val sharedPreferences = requireActivity().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE) // Initialize SharedPreferences

		// The request is shown at most once per stored preferences. After that the flag is true
		// even if the user denied.
		val HAS_ASKED_NOTIFICATION_PERMISSION = "notif_prefs"
		// Retrieve the persisted flag value
		val hasAskedForPermission = sharedPreferences.getBoolean(HAS_ASKED_NOTIFICATION_PERMISSION, false)

		// Permission is not granted and the user hasn't been asked yet
		if (ContextCompat.checkSelfPermission(requireContext(), POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED &&
			hasAskedForPermission == false
		) {
			// Request permission from the user
			ActivityCompat.requestPermissions(requireActivity(), arrayOf(POST_NOTIFICATIONS), 1)
			// Save the flag in SharedPreferences indicating a permission request has been shown
			sharedPreferences.edit { putBoolean(HAS_ASKED_NOTIFICATION_PERMISSION, true) }
		}

	}

	/**
	 * Smoothly scroll the RecyclerView to a specific page.
	 * @param page The page number to scroll to.
	 */
	override fun scrollToPage(page: Int) {
		// The upper bound 5 matches the five slides and slideTextIds.
		if (page >= 0 && page < 5) {
			binding.introRecyclerView.smoothScrollToPosition(page)
		}
	}

	companion object {
        fun fadeIn(textView: View) {
            textView.visibility = View.VISIBLE
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.duration = 800 // Set the duration for the fade-in animation
            // Keeps alpha at 1 after the animation instead of jumping back to the view's own
            // alpha.
            fadeIn.fillAfter = true
            textView.startAnimation(fadeIn)
        }

        fun fadeOut(textView: View) {
            // The view stays VISIBLE. fillAfter keeps it at alpha 0, so a faded-out slide still
            // takes its place in the layout.
            val fadeOut = AlphaAnimation(1f, 0f)
            fadeOut.duration = 800 // Set the duration for the fade-out animation
            fadeOut.fillAfter = true
            textView.startAnimation(fadeOut)
        }
    }
}
