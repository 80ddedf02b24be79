/*
 * Dispatches a View click to one of several screen actions, picked by the integer kind and run
 * against target after casting it to the type that kind expects. Kind 0 cancels a payment, 1 shows
 * a popup of fridges, 2 and 4 hand off to static save and submit helpers, 3 navigates to the
 * forgot-password screen, and every other value sends a claim. The cast happens only on click, so
 * a kind paired with the wrong target type fails with a ClassCastException then, not at
 * construction.
 */
package app.ui.listener

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import api.request.TicketBody
import app.payment.PaymentDialogFragment
import ch.belvivo.emil.FridgeMenuItemClickListener
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.user.ClaimErrorReason
import ch.belvivo.emil.profile.ChangePasswordFragment
import ch.belvivo.emil.profile.LoginFragment
import ch.belvivo.emil.profile.RegistrationFragment
import ch.belvivo.emil.purchase.ClaimFragment
import ch.belvivo.emil.view.BackEditText
import compat.PopupMenuApi29
import kotlin.jvm.internal.Ref
import androidx.navigation.fragment.NavHostFragment as NavigationHelper

// One listener for several screens; kind selects which handler runs on target
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as PaymentDialogFragment).run {
                cancelPayment()
            }
            1 -> (target as HomeActivity).apply {
                val viewsContainer: LinearLayout = binding.homeVoucherContainer
                val popupMenu = PopupMenu(this, viewsContainer, Gravity.START)
                // The compat configuration is applied only on API level 29 and newer.
                if (Build.VERSION.SDK_INT >= 29) {
                    PopupMenuApi29.configure(popupMenu)
                }
                for (fridge: Fridge in fridges) {
                    // Favorite fridges are left out; each remaining one gets an inflated row
                    // tagged with its Fridge and titled with its name.
                    if (!fridge.isFavorite) {
                        val v: View = layoutInflater.inflate(R.layout.fridge_item, null as ViewGroup?)
                        val tv: TextView = v.findViewById<TextView>(R.id.tvFridgeName)
                        tv.setText(fridge.name)
                        v.setTag(fridge)
                        popupMenu.getMenu().add(tv.getText()).setActionView(v)
                    }
                }
                val inflate: View = layoutInflater.inflate(R.layout.add_new_fridge, null as ViewGroup?)
                // The add-new TextView goes into a shared reference holder that is handed, with
                // the activity, to the menu's item click listener.
                val tvAddFridge: Ref.ObjectRef<TextView> = Ref.ObjectRef()
                tvAddFridge.element = inflate.findViewById<TextView>(R.id.tvAddNewFridge)
                // The add-new entry is always appended after the fridge rows, so it is the last
                // item in the menu.
                popupMenu.getMenu().add(tvAddFridge.element.getText()).setIcon(R.drawable.qr_code_black).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setActionView(inflate)
                popupMenu.setOnMenuItemClickListener(FridgeMenuItemClickListener(tvAddFridge, this))
                popupMenu.show()
            }
            2 -> ChangePasswordFragment.savePassword(target as ChangePasswordFragment)
            3 -> (target as LoginFragment).run {
                NavigationHelper.findNavController(this).navigate(R.id.action_loginFragment_to_forgotPasswordFragment, Bundle(), null)
            }
            4 -> RegistrationFragment.submitRegistration(target as RegistrationFragment)
            else -> (target as ClaimFragment).run {
                (binding.secondCacheProvider as FrameLayout).setVisibility(View.VISIBLE)
                val viewModel = model
                val orderArgs = args
                // The reason is fixed to OTHER and the detail text is the trimmed contents of the
                // input field.
                val claimReason: Pair<ClaimErrorReason, String?> = Pair(ClaimErrorReason.OTHER, (binding.backendProvider as BackEditText).text.toString().trim())
                val orderId: String = orderArgs.orderId
                viewModel.input.setValue(Pair(orderId, TicketBody(claimReason.first.name, claimReason.second ?: "")))
            }
        }
    }
}
