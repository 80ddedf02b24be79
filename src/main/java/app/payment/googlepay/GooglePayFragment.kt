/*
 * Runs one Google Pay payment sheet for the screen and passes its outcome to the flow view model.
 * onCreate builds a JSON PaymentDataRequest from the view model's payment session and launches it
 * through AutoResolveHelper. The answer comes back in onActivityResult, which extracts the wallet
 * token and starts the wallet request, or reports a cancel or an error. The view model's events
 * are observed from onStart, so their outcomes reach the fragment's callbacks, while the
 * activity-scoped refreshing flag is raised in onStart and lowered in onResume.
 */
package app.payment.googlepay

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.callback.CallbackDispatcher
import app.callback.Dispatcher
import app.callback.ForwardingCallback
import app.callback.MultiCallback
import app.callback.ScreenViewModel
import app.factory.ViewModelFactory
import app.payment.transaction.TransactionViewModel
import app.payment2.FragmentEventObserver
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import android.os.Bundle
import org.json.JSONArray
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

// request code of the Google Pay load payment data request
private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 3333

internal class GooglePayFragment : Fragment() {

    // activity view models
    val activityViewModel by activityViewModels<ScreenViewModel>()
    val walletViewModel by activityViewModels<TransactionViewModel>()

    // view models
    internal val googlePayViewModel by viewModels<GooglePayFlowViewModel> { ViewModelFactory(walletViewModel.model.savedPaymentMethodRequest) }

    /**
     * Stops a second set of observers from being added when onStart runs again after onStop, since
     * the fragment stays the lifecycle owner of the first set.
     */
    private var observersAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Google Pay's sheet opens once for the screen; its answer comes back in onActivityResult.
        if (savedInstanceState == null) {
            // Test mode in the payment options selects the Google Pay test environment; otherwise
            // production is used.
            val environment = if (walletViewModel.model.paymentOptions.isTestMode) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION
            val client = Wallet.getPaymentsClient(requireActivity(), Wallet.WalletOptions.Builder().setEnvironment(environment).build())
            val request = PaymentDataRequest.fromJson(paymentDataRequest().toString())
            // The request code lets onActivityResult tell this answer apart from other results
            // delivered to the fragment.
            AutoResolveHelper.resolveTask(client.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE)
        }
    }

    /** Google Pay's request: a card tokenized for the payment back end, for the session's payment. */
    private fun paymentDataRequest(): JSONObject {
        val session = googlePayViewModel.paymentSession
        val payment = session.payment
        // Cards of the three listed networks are the only allowed payment method, tokenized for
        // the datatrans gateway, with the merchant id taken from the payment or else from the
        // session's payment context.
        val card = JSONObject()
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
                .put("allowedCardNetworks", JSONArray(listOf("VISA", "MASTERCARD", "AMEX"))))
            .put("tokenizationSpecification", JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", JSONObject().put("gateway", "datatrans").put("gatewayMerchantId", payment?.merchantId ?: session.paymentContext?.merchantId)))
        // The amount is divided by 100 and printed with two decimals in the US locale so the
        // separator is a dot: 1250 becomes "12.50", and a missing payment gives "0.00".
        return JSONObject()
            .put("apiVersion", 2).put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(card))
            .put("transactionInfo", JSONObject()
                .put("totalPriceStatus", "FINAL")
                .put("totalPrice", String.format(java.util.Locale.US, "%.2f", (payment?.amount ?: 0) / 100.0))
                .put("currencyCode", payment?.currencyCode ?: session.paymentContext?.currencyCode))
    }

    override fun onStart() {
        super.onStart()

        // Raised on every start, including the return from the payment sheet; onResume lowers it
        // again.
        activityViewModel.setRefreshing(true)

        if (observersAdded) return
        observersAdded = true
        with(googlePayViewModel) {

            backEvent.observe(this@GooglePayFragment, FragmentEventObserver(1, this@GooglePayFragment))

            networkErrorEvent.observe(
                this@GooglePayFragment,
                Dispatcher(3, this@GooglePayFragment),
            )

            cancelEvent.observe(
                this@GooglePayFragment,
                MultiCallback(5, this@GooglePayFragment),
            )

            resultEvent.observe(
                this@GooglePayFragment,
                CallbackDispatcher(4, this@GooglePayFragment),
            )

            loadEvent.observe(
                this@GooglePayFragment,
                ForwardingCallback(2, this@GooglePayFragment),
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only the Google Pay request code is handled here; any other code goes to the
            // superclass.
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                googlePayViewModel.apply {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // The token comes from paymentMethodData.tokenizationData.token in the
                            // returned JSON; missing data or a missing key gives null.
                            val paymentData = data?.let { PaymentData.getFromIntent(it) }
                            val token = paymentData?.run {
                                try {
                                    JSONObject(toJson())
                                        .getJSONObject("paymentMethodData")
                                        .getJSONObject("tokenizationData")
                                        .getString("token")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    null
                                }
                            }

                            // walletToken must be set before walletRequest runs, because that
                            // request sends it; the launch uses viewModelScope, so it is tied to
                            // the view model, not this fragment.
                            if (token != null) {
                                walletToken = token
                                viewModelScope.launch { walletRequest() }
                            } else {
                                hit()
                            }
                        }

                        // A dismissed sheet posts a null cancel event to the observer added in
                        // onStart.
                        Activity.RESULT_CANCELED -> cancelEvent.value = null

                        AutoResolveHelper.RESULT_ERROR -> {
                            val status = AutoResolveHelper.getStatusFromIntent(data)
                            // When the intent carries no status, -1 is passed as the status code.
                            val code = status?.statusCode ?: -1
                            hit(statusCode = code)
                        }

                        else -> {
                            // Any other result code throws an IllegalStateException.
                            error("Unexpected result from Google Pay request received")
                        }
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the refreshing flag raised in onStart once the fragment is resumed.
        activityViewModel.setRefreshing(false)
    }
}
