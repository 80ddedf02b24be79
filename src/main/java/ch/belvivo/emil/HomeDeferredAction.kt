/*
 * Runnable whose type picks one deferred action and fixes how first and second are cast. Type 0
 * stores a loaded fridge as the activity's favourite and pops the main back stack. Type 1 binds
 * the camera of a QR scan fragment. Any other type leaves the scan screen for the fridge screen.
 * Arguments that do not match the type fail with ClassCastException when run executes.
 */
package ch.belvivo.emil

import androidx.camera.lifecycle.ProcessCameraProvider
import ch.belvivo.emil.model.fridge.Fridge
import com.google.common.util.concurrent.ListenableFuture
import resource.Resource
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

class HomeDeferredAction : Runnable {

    private val type: Int
    private val first: Any?
    private val second: Any?

    constructor(first: Any?, type: Int, second: Any?) {
        this.type = type
        this.first = first
        this.second = second
    }

    override fun run() {
        when (this.type) {
            0 -> {
                val resource = this.first as Resource<Fridge?>
                val activity = this.second as HomeActivity
                val it = resource.data
                // A null data leaves the favourite unchanged, but the back stack is still popped.
                if (it != null) {
                    activity.favouriteFridge = it
                }

                Navigation.findNavController(activity, R.id.main_host_fragment).popBackStack()
            }
            1 -> {
                val future = this.first as ListenableFuture<ProcessCameraProvider>
                val fragment = this.second as QrCodeScanFragment
                // get blocks until the future completes and sits outside the try, so only a
                // bindCamera failure leads to the pop below.
                val cameraProvider = future.get()
                try {
                    fragment.bindCamera(cameraProvider)
                } catch (exception: Exception) {
                    NavHostFragment.findNavController(fragment).popBackStack()
                }

            }
            else -> {
                val fragment = this.first as QrCodeScanFragment
                val fridge = this.second as Fridge?
                NavHostFragment.findNavController(fragment).popBackStack()

                val navController = NavHostFragment.findNavController(fragment)
                // fridge must be non-null here, or !! throws NullPointerException after the pop
                // has already happened.
                navController.navigate(QrScanCodeToFridgeFragmentDirections(fridge!!, false))
            }
        }
    }

}
