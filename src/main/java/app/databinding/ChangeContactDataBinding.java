/*
 * Holds direct references to the views of a form for changing contact data (country, email, first
 * and last name, password, a save button and an overlay), so callers read fields instead of
 * looking views up. Nothing here inflates or searches a layout.
 */
package app.databinding;

import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

public final class ChangeContactDataBinding {
  public final ConstraintLayout root;
  public final TextInputLayout countryInputLayout;
  public final TextInputLayout emailInputLayout;
  public final FrameLayout overlay;
  public final TextInputLayout firstNameInputLayout;
  public final TextInputLayout lastNameInputLayout;
  public final TextInputLayout passwordInputLayout;
  public final Button saveChangesButton;

  /**
   * Each argument is stored unchanged in the field of the same name; nothing is checked, so a null
   * argument stays null in its field.
   */
  public ChangeContactDataBinding(final ConstraintLayout root,
      final TextInputLayout countryInputLayout, final TextInputLayout emailInputLayout,
      final FrameLayout overlay, final TextInputLayout firstNameInputLayout,
      final TextInputLayout lastNameInputLayout, final TextInputLayout passwordInputLayout,
      final Button saveChangesButton) {
    this.root = root;
    this.countryInputLayout = countryInputLayout;
    this.emailInputLayout = emailInputLayout;
    this.overlay = overlay;
    this.firstNameInputLayout = firstNameInputLayout;
    this.lastNameInputLayout = lastNameInputLayout;
    this.passwordInputLayout = passwordInputLayout;
    this.saveChangesButton = saveChangesButton;
  }
}
