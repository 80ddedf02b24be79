/*
 * Scans QR codes with the back camera, turns each scanned URL into a fridge id and then opens that
 * fridge or adds the user to it. Control runs from onResume through the camera permission check
 * into startCamera and bindCamera, which binds preview and analysis and then subscribes
 * observeQrCodes. Each decoded value passes through parseFridgeId and a lookup in the profile
 * model's fridge list, then reaches handleScanValue. That method shows a dialog, navigates to a
 * fridge the activity already holds, or starts an add whose result arrives through fridgeData and
 * goes on through selectScannedFridge and delayed main-looper runnables. State is shared with
 * HomeActivity (fridges, favouriteFridge, sHomeVisible) and with the activity-scoped view models.
 */
package ch.belvivo.emil

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.util.BarcodeAnalyzer
import ch.belvivo.emil.viewmodel.FridgeUserViewModel
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import ch.belvivo.emil.util.LifecycleDisposables
import app.databinding.QrScanBinding
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import logging.Logger2 as Logger
import resource.Resource
import ch.belvivo.emil.model.Status

open class QrCodeScanFragment : TrackedFragment() {

    /**
     * Holds the scan subscription; bindCamera clears it before each new subscription and onDestroy
     * disposes it.
     */
    val disposables = CompositeDisposable()

    lateinit var binding: QrScanBinding

    /**
     * Activity-scoped, so fridgeData can still carry a value from an earlier operation when this
     * fragment starts observing it.
     */
    val fridgeViewModel: FridgeUserViewModel by activityViewModels()
    lateinit var model: UserProfileViewModel
    /**
     * Single background thread on which CameraX delivers analysis frames; created in onCreate and
     * shut down in onDestroyView.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * Replaced on every bindCamera call, and observeQrCodes subscribes to whichever instance is
     * current, so bindCamera must assign it before subscribing.
     */
    lateinit var analyzer: BarcodeAnalyzer
    /**
     * Id whose add request is in flight; frames keep decoding the same code, and without this each
     * frame would send another add.
     */
    private var pendingNewFridgeId: String? = null

    companion object {
        /**
         * Only index 0 is read by the permission checks below.
         */
        @JvmField
        val CAMERA_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )

        /**
         * Runs on each fridgeData emission after an add. If the activity has no fridges, it
         * creates the user fridge and waits for the result. Otherwise it refreshes fridge updates
         * and navigates after two chained 500 ms delays, so about one second later.
         */
        fun selectScannedFridge(
            fragment: QrCodeScanFragment,
            fridgeId: String,
            fridgeOrig: Fridge?
        ) {
            // A null value is skipped here, such as the one handleScanValue stores just before
            // observing.
            fridgeOrig?.let { fridge ->
                fragment.model.fridgeUseCase.currentFridgeId = fridgeId
                fragment.model.processQrCode()

                val fridges = (fragment.activity as HomeActivity).fridges

                // Null or empty means this is the user's first fridge, so the creation path is
                // taken.
                if (fridges.isNullOrEmpty()) {
                    val disp = createObserverForCreatingNewUserFridge(fragment, fridge)
                    // Requires a non-null fridge id, because the !! throws otherwise.
                    fragment.fridgeViewModel.createUserFridgeSingle(fridge.id!!)
                        // The observer reads only the status: a created fridge is a success.
                        .map { Resource(Status.SUCCESS, emptyMap<String, String>(), null) }
                        .subscribe(disp)
                    LifecycleDisposables.disposeOnDestroy(disp, fragment)
                } else {
                    (fragment.activity as HomeActivity).observeFridgeUpdates(true)
                    Handler(Looper.getMainLooper()).postDelayed(
                        createRunnableForUserFridgeSelection(fragment, fridge), 500
                    )
                }
            }
        }

        private fun createRunnableForUserFridgeSelection(fragment: QrCodeScanFragment, fridge: Fridge): Runnable =
            Runnable {
                (fragment.requireActivity() as HomeActivity).observeFridgeUpdates(true)
                Handler(Looper.getMainLooper()).postDelayed(
                    createNavigationRunnable(fragment, fridge), 500
                )
            }

        private fun createNavigationRunnable(
            fragment: QrCodeScanFragment,
            fridgeToUse: Fridge
        ): Runnable =
            Runnable {
                fragment.findNavController().popBackStack()
                // Case-sensitive comparison because ignoreCase is false. A favourite id of A
                // against a scanned a opens the general fridge screen, not the favourite one.
                if ((fragment.requireActivity() as HomeActivity).favouriteFridge?.id.equals(fridgeToUse.id, false)) {
                    fragment.findNavController()
                        .navigate(QrCodeScanToHomeFragmentDirections.toFavoriteFridgeAction(fridgeToUse))
                } else {
                    fragment.findNavController()
                        .navigate(QrScanCodeToFridgeFragmentDirections.qrScanCodeFridgeAction(fridgeToUse, false))
                }
            }

        /**
         * Observer which reacts to the server response once the new user fridge
         * has been created, and then switches to that fridge.
         */
        private fun createObserverForCreatingNewUserFridge(
            fragment: QrCodeScanFragment,
            fridgeToUseAfterCreation: Fridge
        ): ConsumerSingleObserver<Resource<Map<String, String>>> =
            ConsumerSingleObserver(
                Consumer {
                    when {
                        // The upstream map turns every created fridge into a SUCCESS resource, so
                        // each success reaches this branch. Failures go to the error consumer,
                        // which only logs.
                        it.status.isSuccess() -> {
                            (fragment.activity as HomeActivity).observeFridgeUpdates(true)
                            (fragment.activity as HomeActivity).favouriteFridge = fridgeToUseAfterCreation
                            // Wait 100MS before switching to the fridge
                            Handler(Looper.getMainLooper()).postDelayed(
                                createRunnableForUserFridgeCreation(fragment, fridgeToUseAfterCreation), 100
                            )
                        }
                        it.status.isError() -> {

                        }
                    }
                }, Consumer { error ->
                    error?.let { Logger.error(it) }
                }
            )

        /**
         * Passes true as the second argument, where the existing-fridge paths pass false.
         */
        private fun createRunnableForUserFridgeCreation(fragment: QrCodeScanFragment, fridgeToUse: Fridge): Runnable =
            Runnable {
                fragment.findNavController().popBackStack()
                fragment.findNavController()
                    .navigate(QrScanCodeToFridgeFragmentDirections
                        .qrScanCodeFridgeAction(fridgeToUse, true))
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Fails at once so the activity-scoped view model lookup below always has an activity to
        // read.
        if (null == activity) {
            throw  Exception("Invalid Activity")
        }

        // Scoped to the activity, so the fridge use case and its currentFridgeId are shared with
        // HomeActivity's other screens.
        model = ViewModelProviders.of(requireActivity()).get(UserProfileViewModel::class.java)

        cameraExecutor = Executors.newSingleThreadExecutor()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = QrScanBinding.inflate(layoutInflater)

        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.closeButton.setOnClickListener {

            findNavController().navigateUp()

        }
    }

    override fun onStart() {
        super.onStart()

        // Lets the window draw under the system bars for a full-screen preview. The flag is added
        // again in onResume and cleared in onPause.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun onResume() {
        super.onResume()

        // Immersive sticky full screen while scanning; onPause resets visibility to
        // SYSTEM_UI_FLAG_VISIBLE.
        activity?.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        (activity as? AppCompatActivity)?.supportActionBar?.hide()

        // Runs on every resume, so the camera is bound again each time. bindCamera unbinds the
        // earlier use cases first.
        if (ContextCompat.checkSelfPermission(requireContext(), CAMERA_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            // Start camera and observe
            startCamera()
        } else {
            // Request permissions
            requestPermissions(CAMERA_PERMISSIONS, 10)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 10) {
            // Reads the current permission state instead of grantResults. A denial leaves the
            // scanner, because scanning cannot start without the camera.
            if (ContextCompat.checkSelfPermission(requireContext(), CAMERA_PERMISSIONS[0]) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            } else {
                findNavController().navigateUp()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the analysis thread once the view is gone, so no more frames are analysed.
        cameraExecutor.shutdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, anything added to this CompositeDisposable is disposed at once. That is
        // why bindCamera uses clear, which keeps it usable.
        disposables.dispose()
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    private fun startCamera() {

        // The provider arrives asynchronously. The listener runs on the main executor, so
        // bindCamera touches binding on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())

        cameraProviderFuture.addListener(
            Runnable {
                // Used to bind the lifecycle of cameras to the lifecycle owner
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                try {
                    // A binding failure is only logged, and the screen stays open with no preview.
                    bindCamera(cameraProvider)
                } catch (e: Exception) {
                    Logger.error(e)
                }

            }, ContextCompat.getMainExecutor(requireActivity())
        )
    }

    fun bindCamera(cameraProvider: ProcessCameraProvider) {
        // Preview
        val preview = Preview.Builder().build()

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        preview.setSurfaceProvider(binding.previewView.surfaceProvider)

        val analysisFrames = ImageAnalysis.Builder().run {
            // A target, not a guarantee: CameraX picks a supported size close to 1280x720.
            setTargetResolution(Size(1280, 720))
            // Keep only the latest image and skip frames if the analysis
            // is slower than the frame rate of produced frames
            setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            build()
        }.also {
            analyzer = BarcodeAnalyzer()
            it.setAnalyzer(cameraExecutor, analyzer)
        }

        // Removes use cases from an earlier resume so the new bind does not clash with them.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(this, cameraSelector, analysisFrames, preview)
        // Drops the subscription to the previous analyzer before subscribing to the new one.
        disposables.clear()
        observeQrCodes()
    }

    /**
     * Returns the fridge id from the scanned url, the invalid marker when the url has
     * no fridge id, or an empty string when nothing usable was scanned.
     */
    open fun parseFridgeId(scanValue: String?): String {

        // For a URL whose query has fridgeId=abc the result is abc. A missing or empty fridgeId
        // gives the invalid marker, and null or blank input gives the empty string.
        try {
            scanValue?.let {
                if (it.isNotBlank()) {
                    Logger.debug("qr code url: $scanValue")

                    // getQueryParameter throws for opaque URIs such as mailto:x. That exception is
                    // caught below and the result is empty.
                    val uri = Uri.parse(it)
                    return (uri.getQueryParameter("fridgeId") ?: "qr_scan_fridge_id_invalid")
                        .takeIf {
                            it.isNotEmpty()
                        } ?: "qr_scan_fridge_id_invalid"
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

        // Empty means nothing to act on, and observeQrCodes filters it out.
        return ""
    }

    open fun observeQrCodes() {
        // Each decoded frame value is mapped to one of three things: a fridge id, the invalid
        // marker or the inactive marker.
        analyzer.getBarcodeObservable()
            .map { parseFridgeId(scanValue = it) }
            .filter { value ->
                value.isNotEmpty()
            }
            .map { value ->
                when (value) {
                    "qr_scan_fridge_id_invalid" -> {
                        // The invalid marker passes through unchanged so that handleScanValue
                        // shows its dialog.
                        value
                    }
                    else -> {
                        // Matches on UUID in the profile model's list. If nothing matches,
                        // Fridge.invalidFridge is what gets checked.
                        val resultOrig = model.fridgeUseCase.fridgeList.get()
                            ?.firstOrNull { fridge ->
                                fridge.UUID == value
                            } ?: Fridge.invalidFridge
                        if (resultOrig.isValidFridge()) {
                            value
                        } else {
                            "qr_scan_fridge_id_inactive"
                        }
                    }
                }
            }
            .filter { value ->
                value.isNotEmpty()
            }
            .subscribe(
                { value ->
                    handleScanValue(value)
                },
                { error ->
                    Logger.error(error)
                    // An error ends the stream, so no more scans are handled; the dialog is shown
                    // and the scanner is left.
                    showErrorDialog()
                    findNavController().navigateUp()
                }
            ).also { disposables.add(it) }
    }

    open fun handleScanValue(value: String) {

        when (value) {
            "qr_scan_fridge_id_invalid" -> {
                activity?.let {
                    AlertDialog.Builder(it, R.style.AlertDialogTheme)
                        .setTitle(R.string.MessageState_InvalidFridgeId_Title)
                        .setMessage(R.string.MessageState_InvalidFridgeId_Message)
                        .setPositiveButton(R.string.General_OK) { _, _ ->
                        }
                        .create()
                        .show()
                }
            }
            "qr_scan_fridge_id_inactive" -> showErrorDialog()
            else -> {
                // Show the corresponding fridge view according to the id of the fridge
                val userFridges = (requireActivity() as HomeActivity).let {
                    it.fridges
                }
                // True when the activity's fridges are null, empty or hold no fridge with this
                // exact id. With ids A and B and a scanned C it is true.
                val needToAddNewFridge = userFridges?.let { fridges ->
                    if (fridges.isNotEmpty()) {
                        fridges.find { fridge ->
                            fridge.id.equals(value, false)
                        }?.let {
                            false
                        } ?: true
                    } else {
                        true
                    }
                } ?: true
                if (needToAddNewFridge) {
                    // Ignores repeated frames of a code whose add is already pending.
                    if (value == pendingNewFridgeId) {
                        return
                    }
                    pendingNewFridgeId = value
                    // Add user to new fridge
                    fridgeViewModel.fridgeIdInput.postValue(value)
                    // fridgeData may still hold an earlier scan's fridge; only this add's answer navigates.
                    fridgeViewModel.fridgeData.value = null
                    fridgeViewModel.addNewUserFridge(value)
                    // Cleared before the add. The existing-fridge branch reads this flag to decide
                    // whether to call processQrCode.
                    HomeActivity.sHomeVisible = false
                    // Removes earlier observers so that a second add does not leave two callbacks
                    // running selectScannedFridge.
                    fridgeViewModel.fridgeData.removeObservers(viewLifecycleOwner)
                    fridgeViewModel.fridgeData.observe(viewLifecycleOwner, Observer { fridge ->
                        selectScannedFridge(this, value, fridge)
                    })
                } else {
                    // Not null here, because needToAddNewFridge was false only when this same list
                    // held a fridge with this id.
                    val scannedFridge = (requireActivity() as HomeActivity).fridges?.find { fridge ->
                        fridge.id.equals(value, false)
                    }
                    val favouriteFridge = (requireActivity() as HomeActivity).favouriteFridge

                    // processQrCode() is only executed when the home view is not visible
                    if (!HomeActivity.sHomeVisible) {
                        model.fridgeUseCase.currentFridgeId = value
                        model.processQrCode()
                    } else {
                        HomeActivity.sHomeVisible = false
                    }

                    // With no favourite yet, the scanned fridge becomes the favourite and opens
                    // through the favourite action.
                    if (null == favouriteFridge) {
                        (activity as HomeActivity).favouriteFridge = scannedFridge!!
                        findNavController().popBackStack()
                        findNavController()
                            .navigate(QrCodeScanToHomeFragmentDirections
                                .toFavoriteFridgeAction(scannedFridge))
                    } else {
                        findNavController().popBackStack()
                        // Scanned fridge is the favourite fridge
                        val targetAction = if (favouriteFridge.id.equals(scannedFridge?.id, false)) {
                            QrCodeScanToHomeFragmentDirections.toFavoriteFridgeAction(scannedFridge!!)
                        } else {
                            QrScanCodeToFridgeFragmentDirections.qrScanCodeFridgeAction(
                                scannedFridge!!, false
                            )
                        }
                        findNavController().navigate(targetAction)
                    }
                }
                // Returns so that the navigateUp below runs only after the invalid or inactive
                // dialogs, which leaves the scanner while the dialog stays on the activity.
                return
            }
        }

        findNavController().navigateUp()
    }

    private fun showErrorDialog() {
        // Shows nothing when the fragment is no longer attached to an activity.
        AlertDialog.Builder(activity ?: return, R.style.AlertDialogTheme)
            .setTitle(R.string.Error_Fridge_General_Title)
            .setMessage(R.string.Error_Fridge_General_Message)
            .setPositiveButton(R.string.General_OK) { _, _ ->
            }
            .create()
            .show()
    }
}
