/*
 * Reacts to a home-screen dialog button using the type fixed at construction, not the pressed
 * index: type 0 disables the fridge button, and any other value opens registration.
 */
package ch.belvivo.emil

import android.content.DialogInterface
import android.os.Bundle

class HomeDialogClickListener(val activity: HomeActivity, val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                activity.disableFridgeButton()
                di.dismiss()
            }
            else -> {
                activity.host.navController.navigate(R.id.action_homeFragment_to_registrationFragment, Bundle().apply {
                    putBoolean("shouldPopUpToHome", false)
                })
                di.dismiss()
            }
        }
    }
}
