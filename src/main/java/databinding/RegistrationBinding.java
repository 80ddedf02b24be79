/*
 * Binds fragment_registration. inflate builds the view tree. bind finds each required child by ID
 * and stops at the first one missing. The private constructor stores the views found in public
 * final fields. Every lookup is checked, so a binding that is returned never holds a null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import ch.belvivo.emil.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class RegistrationBinding {
  /**
   * The view passed to bind, cast to FrameLayout.
   */
  public final FrameLayout root;
  public final TextInputLayout firstNameTextInputLayout;
  public final TextInputLayout lastNameTextInputLayout;
  public final TextInputLayout registrationEmailInputLayout;
  public final TextInputLayout registrationPasswordTextInputLayout;
  public final TextInputLayout registrationRepeatPasswordTextInputLayout;
  public final TextInputLayout registrationCountryTextInputLayout;
  public final TextInputLayout countryInput;
  public final TextInputLayout countryLayout;
  public final TextInputLayout inputField;
  public final CheckBox registrationNewsleterButton;
  public final RadioButton registrationRadioButton;
  public final TextView registrationTermsConditionsTextView;
  public final MaterialButton registrationButton;
  public final FrameLayout registrationOverlay;

  /**
   * Stores its arguments without checks; bind has already checked them.
   */
  private RegistrationBinding(FrameLayout root, TextInputLayout firstNameTextInputLayout, TextInputLayout lastNameTextInputLayout, TextInputLayout registrationEmailInputLayout, TextInputLayout registrationPasswordTextInputLayout, TextInputLayout registrationRepeatPasswordTextInputLayout, TextInputLayout registrationCountryTextInputLayout, TextInputLayout countryInput, CheckBox registrationNewsleterButton, RadioButton registrationRadioButton, TextView registrationTermsConditionsTextView, MaterialButton registrationButton, FrameLayout registrationOverlay) {
    this.root = root;
    this.firstNameTextInputLayout = firstNameTextInputLayout;
    this.lastNameTextInputLayout = lastNameTextInputLayout;
    this.registrationEmailInputLayout = registrationEmailInputLayout;
    this.registrationPasswordTextInputLayout = registrationPasswordTextInputLayout;
    this.registrationRepeatPasswordTextInputLayout = registrationRepeatPasswordTextInputLayout;
    this.registrationCountryTextInputLayout = registrationCountryTextInputLayout;
    this.countryInput = countryInput;
    this.countryLayout = countryInput;
    this.inputField = countryInput;
    this.registrationNewsleterButton = registrationNewsleterButton;
    this.registrationRadioButton = registrationRadioButton;
    this.registrationTermsConditionsTextView = registrationTermsConditionsTextView;
    this.registrationButton = registrationButton;
    this.registrationOverlay = registrationOverlay;
  }

  /**
   * The layout is inflated with parent only so that its layout parameters apply. It is attached
   * afterwards with addView. When attachToParent is true, parent must not be null, or addView
   * throws a NullPointerException.
   */
  public static RegistrationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    if (attachToParent) {
      // The view is added as the last child of parent.
      parent.addView(root);
    }
    // Even when attached, the binding's root is the inflated view, not parent.
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere. rootView must be a FrameLayout, or the final cast
   * throws a ClassCastException.
   */
  public static RegistrationBinding bind(View rootView) {
    // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
    // and returns null on a miss. A view with the right ID but a different class fails the generic
    // cast with a ClassCastException.
    TextInputLayout firstNameTextInputLayout = ViewBindings.findChildViewById(rootView, R.id.firstNameTextInputLayout);
    if (firstNameTextInputLayout == null) {
      // A missing view is reported by its full resource name, in the form
      // package:id/firstNameTextInputLayout. Binding stops at the first miss.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.firstNameTextInputLayout));
    }
    TextInputLayout lastNameTextInputLayout = ViewBindings.findChildViewById(rootView, R.id.lastNameTextInputLayout);
    if (lastNameTextInputLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.lastNameTextInputLayout));
    }
    TextInputLayout registrationEmailInputLayout = ViewBindings.findChildViewById(rootView, R.id.registrationEmailInputLayout);
    if (registrationEmailInputLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationEmailInputLayout));
    }
    TextInputLayout registrationPasswordTextInputLayout = ViewBindings.findChildViewById(rootView, R.id.registrationPasswordTextInputLayout);
    if (registrationPasswordTextInputLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationPasswordTextInputLayout));
    }
    TextInputLayout registrationRepeatPasswordTextInputLayout = ViewBindings.findChildViewById(rootView, R.id.registrationRepeatPasswordTextInputLayout);
    if (registrationRepeatPasswordTextInputLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationRepeatPasswordTextInputLayout));
    }
    TextInputLayout registrationCountryTextInputLayout = ViewBindings.findChildViewById(rootView, R.id.registrationCountryTextInputLayout);
    if (registrationCountryTextInputLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationCountryTextInputLayout));
    }
    TextInputLayout countryInput = ViewBindings.findChildViewById(rootView, R.id.registrationCountryTextInputLayout);
    if (countryInput == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationCountryTextInputLayout));
    }
    // The lookups run in field order. When several views are missing, only the first missing one
    // is reported.
    CheckBox registrationNewsleterButton = ViewBindings.findChildViewById(rootView, R.id.registrationNewsleterButton);
    if (registrationNewsleterButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationNewsleterButton));
    }
    RadioButton registrationRadioButton = ViewBindings.findChildViewById(rootView, R.id.registrationRadioButton);
    if (registrationRadioButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationRadioButton));
    }
    TextView registrationTermsConditionsTextView = ViewBindings.findChildViewById(rootView, R.id.registrationTermsConditionsTextView);
    if (registrationTermsConditionsTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationTermsConditionsTextView));
    }
    MaterialButton registrationButton = ViewBindings.findChildViewById(rootView, R.id.registrationButton);
    if (registrationButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationButton));
    }
    // The overlay is a required view, just like the input fields.
    FrameLayout registrationOverlay = ViewBindings.findChildViewById(rootView, R.id.registrationOverlay);
    if (registrationOverlay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.registrationOverlay));
    }
    // All lookups have passed by this point. The FrameLayout cast happens last, so a root of
    // another type fails only once every ID has been found.
    return new RegistrationBinding((FrameLayout) rootView, firstNameTextInputLayout, lastNameTextInputLayout, registrationEmailInputLayout, registrationPasswordTextInputLayout, registrationRepeatPasswordTextInputLayout, registrationCountryTextInputLayout, countryInput, registrationNewsleterButton, registrationRadioButton, registrationTermsConditionsTextView, registrationButton, registrationOverlay);
  }
}
