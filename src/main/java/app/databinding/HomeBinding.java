/*
 * Declares the views of the main screen layout as final fields for code that uses the binding, and
 * leaves the binding work to a subclass. The constructor only stores the views it is given.
 * inflate is the entry point: it inflates the layout and builds HomeBindingImpl, which looks the
 * views up and passes them back here. Every view field is marked non-null except fridgePopup,
 * which is null when the layout has no popup view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.ViewDataBinding;

import ch.belvivo.emil.R;
import ch.belvivo.emil.view.FridgeControlButton;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class HomeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backgroundForAnimation;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final TextView creditNotificationBadge;

  @NonNull
  public final View footerLine;

  @NonNull
  public final FridgeControlButton fridgeControlButton;

  /**
   * Null when bindFridgePopup gets no popup view; otherwise all four of the popup's required
   * children were found.
   */
  @Nullable
  public final FridgesPopupViews fridgePopup;

  @NonNull
  public final LinearLayout homeVoucherContainer;

  @NonNull
  public final ImageView ivFridgesArrow;

  @NonNull
  public final LinearLayout llFridges;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout rlFooter;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgress;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ImageView toolbarVoucherImage;

  @NonNull
  public final TextView voucherRedeemTextView;

  @NonNull
  public final FrameLayout frameLayoutContainer;

  @NonNull
  public final View toolbarContainer;

  /**
   * Holds the view with id voucherImageButton, whose id does not match this field's name.
   */
  @NonNull
  public final ImageButton homeVoucherButton;

  /**
   * bindingComponent is typed Object and passed straight to ViewDataBinding; HomeBindingImpl
   * passes whatever it got, including null from inflate.
   */
  public HomeBinding(@NonNull Object bindingComponent, @NonNull View root,
      @NonNull LinearLayout backgroundForAnimation, @NonNull BottomNavigationView bottomNav,
      @NonNull TextView creditNotificationBadge, @NonNull View footerLine,
      @NonNull FridgeControlButton fridgeControlButton, @Nullable FridgesPopupViews fridgePopup,
      @NonNull LinearLayout homeVoucherContainer, @NonNull ImageView ivFridgesArrow,
      @NonNull LinearLayout llFridges, @NonNull MotionLayout motionLayout,
      @NonNull LinearLayout headerLayout, @NonNull RelativeLayout rlFooter,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgress,
      @NonNull TextView toolbarTitle, @NonNull ImageView toolbarVoucherImage,
      @NonNull TextView voucherRedeemTextView, @NonNull FrameLayout frameLayoutContainer,
      @NonNull View toolbarContainer, @NonNull ImageButton homeVoucherButton) {
    // 0 local fields means this binding tracks no observable fields, matching the subclass's
    // onFieldChange, which handles none.
    super(bindingComponent, root, 0);
    this.backgroundForAnimation = backgroundForAnimation;
    this.bottomNav = bottomNav;
    this.creditNotificationBadge = creditNotificationBadge;
    this.footerLine = footerLine;
    this.fridgeControlButton = fridgeControlButton;
    this.fridgePopup = fridgePopup;
    this.homeVoucherContainer = homeVoucherContainer;
    this.ivFridgesArrow = ivFridgesArrow;
    this.llFridges = llFridges;
    this.motionLayout = motionLayout;
    this.headerLayout = headerLayout;
    this.rlFooter = rlFooter;
    this.toolbar = toolbar;
    this.toolbarProgress = toolbarProgress;
    this.toolbarTitle = toolbarTitle;
    this.toolbarVoucherImage = toolbarVoucherImage;
    this.voucherRedeemTextView = voucherRedeemTextView;
    this.frameLayoutContainer = frameLayoutContainer;
    this.toolbarContainer = toolbarContainer;
    this.homeVoucherButton = homeVoucherButton;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the inflated view unattached, so the caller
    // must add getRoot() to a hierarchy or set it as content; no binding component is passed.
    return new HomeBindingImpl(null, inflater.inflate(R.layout.activity_main, null, false));
  }
}
