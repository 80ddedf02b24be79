package ch.belvivo.emil.purchase

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Holds no state or methods of its own; it only passes the Application to AndroidViewModel.
 */
class PurchaseViewModel2 (application: Application) : AndroidViewModel(application) {


}
