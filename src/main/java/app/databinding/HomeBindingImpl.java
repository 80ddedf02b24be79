/*
 * Builds the main screen binding by mapping the inflated layout into an array of 24 slots and
 * casting each slot into the matching HomeBinding field. sViewsWithIds gives the slot for each
 * view id; slots 0 and 1 are outside the table and become the MotionLayout and the header layout.
 * The fridges popup slot goes through bindFridgePopup, which wraps it or throws when a required
 * child is missing. No variables are bound, so mDirtyFlags is the only state: requestRebind
 * follows each time it is set, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ch.belvivo.emil.R;
import ch.belvivo.emil.view.FridgeControlButton;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.viewbinding.ViewBindings;

public final class HomeBindingImpl extends HomeBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Example: toolbar is slot 3 and becomes the Toolbar argument, while voucherImageButton is
    // slot 17 and becomes homeVoucherButton. The table values run from 2 to 23.
    sViewsWithIds.put(R.id.fridgesPopup, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.toolbarVoucherImage, 4);
    sViewsWithIds.put(R.id.llFridges, 5);
    sViewsWithIds.put(R.id.toolbarTitle, 6);
    sViewsWithIds.put(R.id.ivFridgesArrow, 7);
    sViewsWithIds.put(R.id.toolbarProgress, 8);
    sViewsWithIds.put(R.id.frameLayoutcontainer, 9);
    sViewsWithIds.put(R.id.backgroundForAnimation, 10);
    sViewsWithIds.put(R.id.footerLine, 11);
    sViewsWithIds.put(R.id.rlFooter, 12);
    sViewsWithIds.put(R.id.bottom_nav, 13);
    sViewsWithIds.put(R.id.fridgeControlButton, 14);
    sViewsWithIds.put(R.id.homeVoucherContainer, 15);
    sViewsWithIds.put(R.id.homeVoucherContainer1, 16);
    sViewsWithIds.put(R.id.voucherImageButton, 17);
    sViewsWithIds.put(R.id.voucherImageView, 18);
    sViewsWithIds.put(R.id.voucherRedeemTextView, 19);
    sViewsWithIds.put(R.id.creditNotificationBadge, 20);
    sViewsWithIds.put(R.id.guidelineToolbarVertical, 21);
    sViewsWithIds.put(R.id.guidelineToolbarHorizontal, 22);
    sViewsWithIds.put(R.id.toolbarContainer, 23);
  }

  /**
   * Nonzero means bindings are pending; hasPendingBindings reads it and executeBindings resets it
   * to 0.
   */
  public long mDirtyFlags = -1L;

  public HomeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 24 must be greater than the largest index, which is 23.
    this(bindingComponent, root, mapBindings(root, 24, sViewsWithIds));
  }

  private HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, (LinearLayout) bindings[10],
        (BottomNavigationView) bindings[13], (TextView) bindings[20],
        (View) bindings[11], (FridgeControlButton) bindings[14],
        bindFridgePopup(bindings[2]), (LinearLayout) bindings[15],
        (ImageView) bindings[7], (LinearLayout) bindings[5],
        (MotionLayout) bindings[0], (LinearLayout) bindings[1],
        (RelativeLayout) bindings[12], (Toolbar) bindings[3],
        (ProgressBar) bindings[8], (TextView) bindings[6],
        (ImageView) bindings[4], (TextView) bindings[19],
        (FrameLayout) bindings[9], (View) bindings[23], (ImageButton) bindings[17]);
    // The two views outside the id table have their tags cleared once they are stored in their
    // fields.
    motionLayout.setTag(null);
    headerLayout.setTag(null);
    // Lets the library find this binding from the root view.
    root.setTag(R.id.dataBinding, this);
    synchronized (this) {
        // Marks a rebind as due, so hasPendingBindings stays true until executeBindings runs.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  // Checks the popup's required child views and throws if one of them is missing.
  @Nullable
  private static FridgesPopupViews bindFridgePopup(Object popup) {
    // A missing popup slot is not an error here; the nullable field just stays null.
    if (popup == null) {
      return null;
    }
    View popupView = (View) popup;
    // missingId always names the first check not yet passed, and the children are tested in the
    // order clAddNewFridge, llFridgesContainer, llPopupContainer, vDivider. Example: if
    // clAddNewFridge is found but llFridgesContainer is not, missingId is llFridgesContainer when
    // the nesting ends, and the exception names that resource.
    int missingId = R.id.clAddNewFridge;
    if ((ConstraintLayout) ViewBindings.findChildViewById(popupView, R.id.clAddNewFridge) != null) {
      missingId = R.id.llFridgesContainer;
      if ((LinearLayout) ViewBindings.findChildViewById(popupView, R.id.llFridgesContainer) != null) {
        missingId = R.id.llPopupContainer;
        if ((LinearLayout) ViewBindings.findChildViewById(popupView, R.id.llPopupContainer) != null) {
          // The popup's root itself must be a LinearLayout, or this cast fails.
          LinearLayout rootView = (LinearLayout) popupView;
          if (ViewBindings.findChildViewById(popupView, R.id.vDivider) != null) {
            return new FridgesPopupViews(rootView);
          }
          missingId = R.id.vDivider;
        }
      }
    }
    String resourceName = popupView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Reports every variable id as handled without storing anything.
    return true;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
        default: 
            return false;
        }
  }

  // Nothing is bound; only the dirty flags are cleared.
  @Override
  protected void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0L;
    }
  }

    /**
     * Passes no binding component and no included layouts; each view whose id is in viewsWithIds
     * is placed at its mapped slot.
     */
    private static Object[] mapBindings(@NonNull View root, int numBindings,
            SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(null, root, numBindings, null, viewsWithIds);
    }

}
