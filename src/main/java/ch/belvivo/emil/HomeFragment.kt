/*
 * Shows the home screen and drives its entry points: onResume adapts the host HomeActivity to
 * whether a session token exists and redeems a voucher code left in UserProfileViewModel, onStart
 * checks the installed build against a remote minimum, sends a fridge handed back through the
 * saved state to the fridge screen and wires the scan buttons, and onViewCreated picks a seasonal
 * image. The binding created in onCreateView is read by onStart and onViewCreated, so those must
 * run after it, as the fragment lifecycle orders them. Every cast to HomeActivity assumes that
 * activity hosts this fragment, and a failed redeem goes to BaseFragment's generalErrorHandler.
 */
package ch.belvivo.emil

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.util.LifecycleDisposables
import app.ui.util.notifyWith
import io.reactivex.android.schedulers.AndroidSchedulers
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.databinding.HomeFragmentBinding
import logging.Logger2
import app.session2.SessionStore
import java.util.Calendar
import java.util.Date

class HomeFragment : BaseFragment() {

    companion object {
        const val homeDefaultCode = 0
    }

    private val userProfileViewModel: UserProfileViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = HomeFragmentBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Both branches cast the host to HomeActivity, so hosting this fragment in another
        // activity throws ClassCastException.
        if (SessionStore.hasAccessToken()) {
            requireActivity().let { it as HomeActivity }.also {
                it.observeFridgeUpdates(false)
                it.setupFridgeButton()
            }
        } else if (!SessionStore.hasAccessToken()) {
            requireActivity().let { it as HomeActivity }.also {
                it.hideReservationButton()
            }
        }
        // A voucher scanned from home is redeemed on the way back, as the favourite fridge screen
        // redeems its own; the home host shows the credit (HomeActivity.onVoucherRedeemed).
        userProfileViewModel.pendingFridgeId?.takeIf { it.isNotBlank() }?.let { code ->
            userProfileViewModel.pendingFridgeId = null
            // The field is cleared before the request so the same code is sent only once, even if
            // onResume runs again while the request is pending; the subscription is handed to
            // LifecycleDisposables together with this fragment.
            InjectorUtils.getUserRepository().redeemVoucherOrPair(VoucherRedeemData(code, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.status.isSuccess) (requireActivity() as HomeActivity).onVoucherRedeemed(it)
                    else it.notifyWith(generalErrorHandler)
                }, { Logger2.e(it) })
                .let { LifecycleDisposables.disposeOnDestroy(it, this) }
        }
    }

    override fun onStart() {
        super.onStart()

        activity?.let {
            val packageInfo: PackageInfo? = try {
                it.packageManager.getPackageInfo(it.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Logger2.info(e.message)
                null
            }
            // Below API 28 only the int versionCode exists; from 28 on, the long longVersionCode
            // is read. A failed package lookup leaves 0.
            val appVersionCode: Long = when (Build.VERSION.SDK_INT) {
                in 1..27 -> packageInfo?.versionCode?.toLong()
                else -> packageInfo?.longVersionCode
            } ?: 0L
            val minimumBuildVersion = FirebaseRemoteConfig.getInstance().getLong("minimum_build_number_android")
            // force an update when the installed build is older than the configured minimum
            if (appVersionCode != 0L && minimumBuildVersion != 0L && appVersionCode < minimumBuildVersion) {
                activity?.let {
                    AlertDialog.Builder(it, R.style.AlertDialogTheme).apply {
                        setTitle(R.string.ForceUpdate_Alert_Title)
                        setMessage(getString(R.string.ForceUpdate_Alert_Message))
                        setPositiveButton(getString(R.string.ForceUpdate_Alert_Action),
                            RateAppClickListener(this@HomeFragment, it))
                        setCancelable(false)
                    }.create().show()
                }
            }
        }

        findNavController().run {
            this.currentBackStackEntry?.savedStateHandle?.getLiveData<Fridge?>("scanned_fridge")
                ?.observe(viewLifecycleOwner, Observer {
                    it?.let { fridge ->
                        // clear the scanned fridge from the saved state
                        findNavController().currentBackStackEntry?.savedStateHandle?.set("scanned_fridge", null)

                        // Clearing the entry before navigating means the stored fridge is not
                        // delivered again to an observer added on a later onStart.
                        this.navigate(NavigateToFridgeAction(fridge, false))
                    }
                })
        }

        viewBinding.actionButton.setOnClickListener {
            // Navigation only happens while home is the current destination, so a second tap after
            // leaving it does nothing; showChooseFridgeActionLink is passed as false to the
            // scanner.
            if (findNavController().currentBackStackEntry?.destination?.id == R.id.homeFragment) {
                val bundle: Bundle = bundleOf()
                bundle.putBoolean(BundleConstants.key_showChooseFridgeActionLink, false)
                findNavController().navigate(R.id.voucherQRCodeReaderFragment, bundle)
            }
        }

        requireActivity().let { it as HomeActivity }.also {
            // The toolbar voucher image opens the same scanner with the same flag, but without the
            // destination check.
            it.findViewById<Toolbar>(R.id.toolbar).also { toolbar ->
                toolbar.findViewById<ImageView>(R.id.toolbarVoucherImage).setOnClickListener { view ->
                    val bundle: Bundle = bundleOf()
                    bundle.putBoolean(BundleConstants.key_showChooseFridgeActionLink, false)
                    findNavController().navigate(R.id.voucherQRCodeReaderFragment, bundle)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val calendar = Calendar.getInstance().apply {
            this.time = Date()
        }

        // Calendar.MONTH is zero-based, so 2 and 3 are March and April, and December, January and
        // February fall to the else branch.
        val imageResId = when (calendar.get(Calendar.MONTH)) {
            2, 3 -> R.drawable.bg_season_03_04
            4, 5 -> R.drawable.bg_season_05_06
            6, 7, 8 -> R.drawable.bg_season_07_08_09
            9, 10 -> R.drawable.bg_season_10_11
            else -> R.drawable.bg_season_12_01_02
        }
        viewBinding.iconView.setImageResource(imageResId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Both toolbar items are hidden on home; the menu must contain them, since findItem
        // returns null otherwise and setting isVisible would throw.
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: HomeFragmentBinding
}
