/*
 * Request bundling the inputs for a payment: a Payment handler or SavedPaymentMethod, the
 * settlement type, merchant properties and optional BillingAddress, references, IntrumParams,
 * currency, KlarnaPaymentInfo and ShippingAddress values, with baseValue passed to BaseRequest.
 * Every field except reqType and merchantProperties is nullable, so this class itself requires
 * neither payment source.
 */
package app.payment4

import app.payment.filter.IntrumParams
import app.payment.filter.SettlementType
import app.payment3.BillingAddress
import app.payment3.KlarnaPaymentInfo
import app.payment3.Payment
import app.payment3.ShippingAddress
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod

class PaymentRequest(
    baseValue: String?,
    val paymentHandler: Payment?,
    val savedPaymentMethod: SavedPaymentMethod?,
    val reqType: SettlementType,
    merchantProperties: LinkedHashMap<String, String>,
    val paymentData: BillingAddress?,
    val referenceNo: String?,
    val secondaryRef: String?,
    val requestData: IntrumParams?,
    val currency: String?,
    val callback: KlarnaPaymentInfo?,
    val listener: ShippingAddress?
) : BaseRequest(baseValue) {

    /**
     * The same LinkedHashMap instance viewed as a read-only Map, keeping its insertion order.
     */
    val merchantProperties: Map<String, String> = merchantProperties
    }
