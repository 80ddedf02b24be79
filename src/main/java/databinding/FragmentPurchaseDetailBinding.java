package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import ch.belvivo.emil.R;
import ch.belvivo.emil.view.StateView;
import com.google.android.material.tabs.TabLayout;

public final class FragmentPurchaseDetailBinding {
  public final ConstraintLayout root;
  public final TabLayout purchaseTabLayout;
  public final LinearLayout purchaseLinearLayout;
  public final StateView stateLayout;
  public final FrameLayout purchaseDetailOverlay;

  private FragmentPurchaseDetailBinding(ConstraintLayout root, TabLayout purchaseTabLayout, LinearLayout purchaseLinearLayout, StateView stateLayout, FrameLayout purchaseDetailOverlay) {
    this.root = root;
    this.purchaseTabLayout = purchaseTabLayout;
    this.purchaseLinearLayout = purchaseLinearLayout;
    this.stateLayout = stateLayout;
    this.purchaseDetailOverlay = purchaseDetailOverlay;
  }

  public static FragmentPurchaseDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPurchaseDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_purchase_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPurchaseDetailBinding bind(View rootView) {
    TabLayout purchaseTabLayout = ViewBindings.findChildViewById(rootView, R.id.purchaseTabLayout);
    if (purchaseTabLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.purchaseTabLayout));
    }
    LinearLayout purchaseLinearLayout = ViewBindings.findChildViewById(rootView, R.id.purchaseLinearLayout);
    if (purchaseLinearLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.purchaseLinearLayout));
    }
    StateView stateLayout = ViewBindings.findChildViewById(rootView, R.id.stateLayout);
    if (stateLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.stateLayout));
    }
    FrameLayout purchaseDetailOverlay = ViewBindings.findChildViewById(rootView, R.id.purchaseDetailOverlay);
    if (purchaseDetailOverlay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.purchaseDetailOverlay));
    }
    return new FragmentPurchaseDetailBinding((ConstraintLayout) rootView, purchaseTabLayout, purchaseLinearLayout, stateLayout, purchaseDetailOverlay);
  }
}
