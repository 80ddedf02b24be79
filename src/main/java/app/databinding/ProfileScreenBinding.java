/*
 * Holds the profile screen's views: the text rows, the share button and the overlay. Two fields
 * repeat other fields under second names, so both names point to the same view.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ProfileScreenBinding {
  public final ScrollView root;
  public final TextView agbTextView;
  public final TextView badgeTextView;
  public final TextView changeContactTextView;
  public final TextView changePasswordTextView;
  public final TextView contactTextView;
  public final TextView creditTransactionTextView;
  public final TextView notificationsTextView;
  public final TextView paymentTextView;
  public final TextView privacyTextView;
  public final TextView profileDeleteTextView;
  public final TextView profileEmailTextView;
  public final TextView profileLogoutTextView;
  public final TextView profileNameTextView;
  public final FrameLayout profileOverlay;
  public final MaterialButton profileShareButton;
  public final TextView profileShareTextView;
  /** The overlay and the credit row under the names the profile's listeners use. */
  public final FrameLayout loadingView;
  public final TextView creditTextView;

  /**
   * Takes seventeen views and stores each one as given, with no null checks; the two alias fields
   * are filled from these arguments rather than from extra parameters.
   */
  public ProfileScreenBinding(final ScrollView root, final TextView agbTextView,
      final TextView badgeTextView, final TextView changeContactTextView,
      final TextView changePasswordTextView, final TextView contactTextView,
      final TextView creditTransactionTextView, final TextView notificationsTextView,
      final TextView paymentTextView, final TextView privacyTextView,
      final TextView profileDeleteTextView, final TextView profileEmailTextView,
      final TextView profileLogoutTextView, final TextView profileNameTextView,
      final FrameLayout profileOverlay, final MaterialButton profileShareButton,
      final TextView profileShareTextView) {
    this.root = root;
    this.agbTextView = agbTextView;
    this.badgeTextView = badgeTextView;
    this.changeContactTextView = changeContactTextView;
    this.changePasswordTextView = changePasswordTextView;
    this.contactTextView = contactTextView;
    this.creditTransactionTextView = creditTransactionTextView;
    this.notificationsTextView = notificationsTextView;
    this.paymentTextView = paymentTextView;
    this.privacyTextView = privacyTextView;
    this.profileDeleteTextView = profileDeleteTextView;
    this.profileEmailTextView = profileEmailTextView;
    this.profileLogoutTextView = profileLogoutTextView;
    this.profileNameTextView = profileNameTextView;
    this.profileOverlay = profileOverlay;
    this.profileShareButton = profileShareButton;
    this.profileShareTextView = profileShareTextView;
    // The same FrameLayout as profileOverlay, so hiding or showing it through either name affects
    // one view.
    this.loadingView = profileOverlay;
    // The same TextView as creditTransactionTextView; setting text through one name changes what
    // the other shows.
    this.creditTextView = creditTransactionTextView;
  }
}
