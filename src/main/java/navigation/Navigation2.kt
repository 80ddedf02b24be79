package navigation

import androidx.fragment.app.FragmentManager
import app.payment.ui.transaction.SheetCallback

/** Opens the payment sheet's message sheet (ScreenStateObserver's open-sheet events). */
object Navigation2 {
    /**
     * Opens [callback]'s sheet now. Once [fragmentManager] has saved its state (the activity is
     * stopping) nothing opens; the sheet activity shows its sheet again when it resumes.
     */
    @JvmStatic
    fun showSheet(fragmentManager: FragmentManager, callback: SheetCallback) {
        if (!fragmentManager.isStateSaved) {
            callback.openSheet()
        }
    }
}
