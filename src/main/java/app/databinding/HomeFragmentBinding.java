/*
 * Abstract base for the home screen's view binding, exposing the action button, icon view and root
 * layout as final fields; inflate builds the concrete HomeFragmentBindingImpl from the
 * fragment_home layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ch.belvivo.emil.R;

public abstract class HomeFragmentBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  public final MaterialButton actionButton;

  public final ImageView iconView;

  public final ConstraintLayout rootLayout;

  static {
    DEFAULT_VALUE = 0;
  }

  public HomeFragmentBinding(Object _bindingComponent, View _root,
      MaterialButton actionButton, ImageView iconView, ConstraintLayout rootLayout) {
    // The 0 tells ViewDataBinding that this binding observes no fields.
    super(_bindingComponent, _root, 0);
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.rootLayout = rootLayout;
  }

  public static HomeFragmentBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and no binding component, so the returned root view is not attached
    // to any container.
    return new HomeFragmentBindingImpl(null, inflater.inflate(R.layout.fragment_home, null, false));
  }
}
