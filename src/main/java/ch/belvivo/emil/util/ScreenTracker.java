/*
 * Reports screen views to Firebase Analytics for activities and fragments whose simple class name
 * is in a fixed lookup table. Both tracking methods look up the class name, put the matching
 * screen name in a bundle and log a screen_view event; names not in the table are ignored.
 * Exceptions thrown while tracking are logged rather than passed to the caller. A lazily created
 * instance is also offered through the nested Instance class, though both tracking methods are
 * static.
 */
package ch.belvivo.emil.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import logging.Logger2;

import java.util.HashMap;

import kotlin.text.StringsKt;

public final class ScreenTracker {

    /**
     * Null until Instance.getInstance first runs; later calls return that same object.
     */
    public static ScreenTracker instance = null;

    /**
     * List of the Fragments and Activities and the corresponding screen name which will be tracked in GA4
     */
    public static final HashMap<String, String> screenNames = new HashMap<>();

    static {
        // Keys must equal getSimpleName exactly, so renaming a tracked class stops its events
        // unless its key here changes too; values are what is sent as screen_name.
        screenNames.put("HomeFragment", "Home");
        screenNames.put("LocationFragment", "Location");
        screenNames.put("PurchaseFragment", "Purchases");
        screenNames.put("IntroFragment", "Onboarding");
        screenNames.put("LoginFragment", "Login");
        screenNames.put("ForgotPasswordFragment", "PasswordForgot");
        screenNames.put("RegistrationFragment", "Registration");
        screenNames.put("ProfileScreenFragment", "Profile");
        screenNames.put("ChangeContactDataFragment", "ProfilChange");
        screenNames.put("ChangePasswordFragment", "PasswordChange");
        screenNames.put("ContactFragment", "Contact");
        screenNames.put("PaymentMethodFragment", "PaymentMethod");
        screenNames.put("CreditTransactionListFragment", "Credits");
        screenNames.put("PrivacyWebViewFragment", "PrivacyPolicy");
        screenNames.put("WebViewFragment", "GeneralConditions");
        screenNames.put("ClaimFragment", "ClaimReport");
        screenNames.put("PurchaseDetailFragment", "Purchase");
        screenNames.put("FridgeFragment", "Inventory");
        screenNames.put("ProductFragment", "Product");
        screenNames.put("SplashScreenActivity", "Launchscreen");
        screenNames.put("RegistrationPaymentChooserFragment", "PaymentChange");
    }

    public static final class Instance {
        public static ScreenTracker getInstance() {

            if (instance == null) {
                instance = new ScreenTracker();
            }

            return instance;
        }
    }

    /**
     * Tracks the Screen view event with GA4 Analytics Lib
     *
     * @param activity The Activity on which the event occurred
     */
    public static void trackScreen(AppCompatActivity activity) {

        if (activity == null) {
            return;
        }

        try {
            // getSimpleName returns an empty string for anonymous classes, which the next check
            // rejects.
            String activityName = activity.getClass().getSimpleName();

            if (TextUtils.isEmpty(activityName)) {
                return;
            }

            // Activities absent from the table are skipped without logging; for example
            // SplashScreenActivity is sent as Launchscreen.
            if (screenNames.containsKey(activityName)) {
                activityName = screenNames.get(activityName);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, activityName);
                FirebaseAnalytics.getInstance(activity).logEvent("screen_view", bundle);
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Tracks the Screen view event with GA4 Analytics Lib
     *
     * @param fragment   The fragment on which the event occurred
     * @param screenName Optional screen_name. If not set screen name will be taken from {@link ScreenTracker#screenNames}
     */
    public static void trackFragment(Fragment fragment, String screenName) {

        if (fragment == null) {
            return;
        }

        try {
            String fragmentName = fragment.getClass().getSimpleName();

            if (TextUtils.isEmpty(fragmentName)) {
                return;
            }

            if (screenNames.containsKey(fragmentName)) {
                // A caller-supplied name is used only for fragments in the table; null or blank
                // falls back to the table value, so LoginFragment with null logs Login.
                if (screenName == null || StringsKt.isBlank(screenName)) {
                    screenName = screenNames.get(fragmentName);
                }
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                // requireActivity throws when the fragment is not attached; the catch below logs
                // that instead of passing it on.
                FirebaseAnalytics.getInstance(fragment.requireActivity()).logEvent("screen_view", bundle);
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
