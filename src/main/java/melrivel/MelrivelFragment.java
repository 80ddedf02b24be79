package melrivel;

import app.payment.core.AppServices;

import app.payment.xml.DatatransClient;

import app.payment.core.melrivel.flow.OpenStoreAction;
import app.payment.core.melrivel.flow.MelrivelHandler;

import app.callback.DismissibleMessage;


import app.payment3.PaymentSession;


import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import ch.datatrans.payment.exception.TechnicalException;
import ch.datatrans.payment.paymentmethods.PaymentMethodType;
import ch.belvivo.emil.R;
import ch.melrivel.payment.sdk.MelrivelEnvironment;
import ch.melrivel.payment.sdk.MelrivelPayResult;


/**
 * Headless fragment that hands a code to the MELRIVEL app, maps the outcome to a MelrivelPayResult and
 * removes itself once that result has been handled.
 */
public final class MelrivelFragment extends Fragment {
    public String code;
    public boolean payment;
    public MelrivelResultHandler handler;

    /**
     * The handler is cast to MelrivelHandler without a check. The fragment is removed at the end on
     * every path, even when handler is null.
     */
    public final void handleResult(MelrivelPayResult result) {
        if (handler != null) {
            MelrivelHandler localHandler = (MelrivelHandler) handler;
            PaymentSession session = localHandler.session;

            switch (result) {
            case TW_B_SUCCESS:
                if (session.paymentContext != null) {
                    // A success with a payment context wraps the payment coroutine in a networking
                    // request coroutine on the handler's view-model scope. Without a context it
                    // goes straight to resultLiveData.
                    localHandler.monitorRegistration();
                } else {
                    localHandler.resultLiveData.setValue(null);
                }
                break;

            case TW_B_ERROR:
                localHandler.errorLiveData.setValue(null);
                break;

            case TW_B_APP_NOT_INSTALLED:
                DatatransClient networking = AppServices.networking;
                OpenStoreAction openStoreAction = new OpenStoreAction(localHandler);
                localHandler.dismissLiveData.setValue(new DismissibleMessage(R.string.error_title_generic,
                        R.string.error_message_melrivel_not_installed, openStoreAction));
                break;

            default:
                // Any other result, such as the handler-null or bad-code results from onAttach, is
                // reported as a TechnicalException that carries the enum ordinal.
                int errorCode = result.ordinal();
                String errorMessage = "Invalid MELRIVEL error. Error code: " + errorCode;
                PaymentMethodType type = PaymentMethodType.MELRIVEL;
                TechnicalException exception = new TechnicalException(errorMessage, null, type, session.merchantId);
                localHandler.reportError(exception);
            }
        }

        // When no activity was set, getActivity() is used, so the fragment is removed from
        // whichever activity hosts it.
        if (activity == null) {
            activity = getActivity();
        }
        activity.getFragmentManager().beginTransaction().remove(this).commit();
    }

    public Activity activity;

    /** The activity the fragment reports to and is removed from (MelrivelLaunchObserver sets it). */
    public final Activity getHostActivity() {
        return activity;
    }

    public final void setHostActivity(Activity hostActivity) {
        activity = hostActivity;
    }

    /** True for a payment, false for a registration (pairing). */
    public final boolean isPayment() {
        return payment;
    }

    public final void setPayment(boolean payment) {
        this.payment = payment;
    }

    @Override
    @TargetApi(23)
    public final void onAttach(Context context) {
        super.onAttach(context);
        BaseBundle args = getArguments();
        if (args != null) {
            // The environment is read but not used further
            args.getString("melrivel_environment", MelrivelEnvironment.PROD.g());
        }

        MelrivelPayResult result;
        // Each branch ends in exactly one handleResult call, either now or later through
        // onActivityResult.
        if (handler == null) {
            result = MelrivelPayResult.TW_ANDROID_RESULT_HANDLER_IS_NULL;
        } else {
            String currentCode = code;
            // A null or empty code never launches anything and ends as TW_T_CODE_FORMAT_INVALID.
            if (currentCode != null && !currentCode.isEmpty()) {
                // payment selects the payment action; otherwise the registration action is sent.
                String action = payment ? "ch.melrivel.action.MELRIVEL_PAYMENT" : "ch.melrivel.action.MELRIVEL_UOF_REGISTRATION";

                Intent intent = new Intent(action);
                intent.putExtra("code", code);
                PackageManager pm = getActivity().getPackageManager();
                // If no activity resolves the action, the MELRIVEL app counts as not installed and
                // the user is offered the store.
                if (intent.resolveActivity(pm) != null) {
                    startActivityForResult(intent, 123246345);
                } else {
                    handleResult(MelrivelPayResult.TW_B_APP_NOT_INSTALLED);
                }
                return;
            }
            result = MelrivelPayResult.TW_T_CODE_FORMAT_INVALID;
        }
        handleResult(result);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the request code matches the one passed to
        // startActivityForResult in onAttach.
        if (requestCode == 123246345) {
            MelrivelPayResult result;
            // Only RESULT_OK counts as success; cancellation and every other code become
            // TW_B_ERROR.
            if (resultCode == Activity.RESULT_OK) {
                result = MelrivelPayResult.TW_B_SUCCESS;
            } else {
                result = MelrivelPayResult.TW_B_ERROR;
            }
            handleResult(result);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
