package app.databinding

import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.widget.NestedScrollView
import ch.belvivo.emil.view.BackEditText
import ch.belvivo.emil.view.StateView
import com.google.android.material.button.MaterialButton

/** View binding of fragment_purchase_rating: the rated item, the stars, the comment, the send button and the state view. */
class PurchaseRatingBinding(
    @JvmField val root: NestedScrollView,
    @JvmField val imgAvatar: ImageFilterView,
    @JvmField val rbRating: RatingBar,
    @JvmField val sendRatingButton: MaterialButton,
    @JvmField val stateView: StateView,
    @JvmField val txtComments: BackEditText,
    @JvmField val txtName: TextView
)
