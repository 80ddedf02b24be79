package app.databinding;

import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.widget.NestedScrollView;

import ch.belvivo.emil.view.BackEditText;
import ch.belvivo.emil.view.StateView;

import com.google.android.material.button.MaterialButton;

public final class PurchaseRatingBinding {
  public final NestedScrollView root;
  public final ImageFilterView imgAvatar;
  public final RatingBar rbRating;
  public final MaterialButton sendRatingButton;
  public final StateView stateView;
  public final BackEditText txtComments;
  public final TextView txtName;

  public PurchaseRatingBinding(final NestedScrollView root, final ImageFilterView imgAvatar,
      final RatingBar rbRating, final MaterialButton sendRatingButton, final StateView stateView,
      final BackEditText txtComments, final TextView txtName) {
    this.root = root;
    this.imgAvatar = imgAvatar;
    this.rbRating = rbRating;
    this.sendRatingButton = sendRatingButton;
    this.stateView = stateView;
    this.txtComments = txtComments;
    this.txtName = txtName;
  }
}
