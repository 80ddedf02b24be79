/*
 * Holds the views of a login form (email and password layouts, login, forgot-password and profile
 * controls, and an overlay) in final fields, ready for use without lookups.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginBinding {
  public final FrameLayout root;

  public final TextInputLayout emailLayout;

  public final MaterialButton loginButton;

  public final TextView loginForgotPasswordText;

  public final FrameLayout overlay;

  public final TextInputLayout passwordLayout;

  public final MaterialButton profileButton;

  /**
   * Stores each argument as given, with no null checks and no layout inflation.
   */
  public LoginBinding(final FrameLayout root, final TextInputLayout emailLayout,
      final MaterialButton loginButton, final TextView loginForgotPasswordText,
      final FrameLayout overlay, final TextInputLayout passwordLayout,
      final MaterialButton profileButton) {
    this.root = root;
    this.emailLayout = emailLayout;
    this.loginButton = loginButton;
    this.loginForgotPasswordText = loginForgotPasswordText;
    this.overlay = overlay;
    this.passwordLayout = passwordLayout;
    this.profileButton = profileButton;
  }
}
