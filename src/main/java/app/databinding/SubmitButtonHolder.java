/*
 * Keeps a submit button and its message text view for callers; the constructor's root layout
 * argument is accepted but not kept.
 */
package app.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class SubmitButtonHolder {
  public final MaterialButton submitButton;

  public final TextView messageView;

  public SubmitButtonHolder(final ConstraintLayout rootLayout,
      final MaterialButton submitButton, final TextView messageView) {
    this.submitButton = submitButton;
    this.messageView = messageView;
  }
}
