/*
 * Binds a fridge-container layout whose root is a ScrollView by collecting its views into an array
 * and passing them to BannerListBinding. sViewsWithIds gives each view id its slot in that array,
 * and the constructor casts the slots into the superclass's parameters. No variables or observable
 * fields are bound, so the only state is mDirtyFlags, which is set when a rebind is requested and
 * cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import ch.belvivo.emil.R;

public final class FridgeContainerBinding extends BannerListBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 8 come from this table. Slot 0 is not listed and the constructor reads it as the
    // ScrollView, so the array needs 9 slots for indexes 0 to 8.
    sViewsWithIds.put(R.id.fridgeContainer, 1);
    sViewsWithIds.put(R.id.fridgeHeaderContainer, 2);
    sViewsWithIds.put(R.id.fridgeHeaderImageView, 3);
    sViewsWithIds.put(R.id.bannerHeader, 4);
    sViewsWithIds.put(R.id.categoriesRecyclerView, 5);
    sViewsWithIds.put(R.id.llProductsContainer, 6);
    sViewsWithIds.put(R.id.viewEmptyPlaceholder, 7);
    sViewsWithIds.put(R.id.stateLayout, 8);
  }

  /**
   * Nonzero means a rebind is due; after construction every write happens under synchronized
   * (this).
   */
  public long mDirtyFlags = -1L;

  public FridgeContainerBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(root, 9, sViewsWithIds));
  }

  private FridgeContainerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: the view with id categoriesRecyclerView is in slot 5 and becomes the superclass's
    // RecyclerView argument.
    super(bindingComponent, root, (ch.belvivo.emil.view.BannerItemView) bindings[4],
        (androidx.recyclerview.widget.RecyclerView) bindings[5],
        (android.widget.RelativeLayout) bindings[1], (android.widget.ImageView) bindings[3],
        (android.widget.LinearLayout) bindings[6], (ch.belvivo.emil.view.StateView) bindings[8],
        (android.view.View) bindings[7]);
    ((ScrollView) bindings[0]).setTag(null);
    // Tagging the root with this binding lets the data binding library find the binding from its
    // root view.
    root.setTag(R.id.dataBinding, this);
    synchronized (this) {
        // Set to 1 so that hasPendingBindings() reports pending work until executeBindings() clears it.
        mDirtyFlags = 1L;
    }
    requestRebind();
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
    // No observable fields are registered, so no change is ever handled.
    switch (localFieldId) {
        default: 
            return false;
        }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id, reporting that this layout takes no variables.
    return false;
  }

  // Nothing is bound; only the dirty flags are cleared.
  @Override
  protected void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0L;
    }
  }

    /**
     * Delegates to the library's mapBindings with no binding component and no included layouts;
     * each view whose id is in viewsWithIds is placed at its mapped slot.
     */
    private static Object[] mapBindings(@NonNull View root, int numBindings,
            SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings = ViewDataBinding.mapBindings(null, root, numBindings, null, viewsWithIds);
        return bindings;
    }

}
