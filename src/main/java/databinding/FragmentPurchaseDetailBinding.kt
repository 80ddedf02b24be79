/*
 * Inflates fragment_purchase_detail and keeps typed references to its root and four child views.
 * Each child view is looked up by ID once, right after inflation.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ch.belvivo.emil.R
import ch.belvivo.emil.view.StateView
import com.google.android.material.tabs.TabLayout

/** View binding of fragment_purchase_detail: the tabs, the content list, the state view and the sending overlay. */
class FragmentPurchaseDetailBinding(
    val root: ConstraintLayout,
    val purchaseTabLayout: TabLayout,
    val purchaseLinearLayout: LinearLayout,
    val stateLayout: StateView,
    val purchaseDetailOverlay: FrameLayout
) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentPurchaseDetailBinding {
            // The cast requires the layout's root to be a ConstraintLayout. The parent is passed
            // to inflate so that its layout parameters apply.
            val root = inflater.inflate(R.layout.fragment_purchase_detail, parent, attachToParent) as ConstraintLayout
            // Each findViewById takes its view type from the matching constructor parameter.
            return FragmentPurchaseDetailBinding(
                root,
                root.findViewById(R.id.purchaseTabLayout),
                root.findViewById(R.id.purchaseLinearLayout),
                root.findViewById(R.id.stateLayout),
                root.findViewById(R.id.purchaseDetailOverlay)
            )
        }
    }
}
