/*
 * Declares a settings layout's frame, three switches and two buttons as final fields, plus a view
 * model field and an abstract setter for it.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import ch.belvivo.emil.viewmodel.UserProfileViewModel;

import com.google.android.material.button.MaterialButton;

public abstract class SettingsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonFirst;

  @NonNull
  public final MaterialButton buttonSecond;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final SwitchCompat switchFirst;

  @NonNull
  public final SwitchCompat switchSecond;

  @NonNull
  public final SwitchCompat switchThird;

  /**
   * Not final and not set by this class, so it is null until something assigns it.
   */
  public UserProfileViewModel viewModel;

  /**
   * The parameter order differs from the field order: the frame layout comes first and the buttons
   * come last.
   */
  public SettingsBinding(@NonNull Object bindingComponent, @NonNull View root,
      @NonNull FrameLayout frameLayout, @NonNull SwitchCompat switchFirst,
      @NonNull SwitchCompat switchSecond, @NonNull SwitchCompat switchThird,
      @NonNull MaterialButton buttonFirst, @NonNull MaterialButton buttonSecond) {
    // Reserves 5 slots for observable fields that a subclass can track.
    super(bindingComponent, root, 5);
    this.frameLayout = frameLayout;
    this.switchFirst = switchFirst;
    this.switchSecond = switchSecond;
    this.switchThird = switchThird;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
  }

  public abstract void setViewModel(@Nullable UserProfileViewModel viewModel);
}
