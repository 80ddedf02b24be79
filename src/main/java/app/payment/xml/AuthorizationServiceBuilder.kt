/*
 * Writes an authorization request as XML. The authorizationService element, version 5, holds a
 * body that carries config's merchant id, and a transaction that carries config's refno. The
 * contents of the request element come from TransactionRequest, which is given every constructor
 * value. Three string values travel in Ref.ObjectRef holders, and the secondary constructor wraps
 * plain strings in new holders so callers need not build them.
 */
package app.payment.xml

import app.payment3.Payment
import app.payment4.PaymentRequest
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import kotlin.jvm.internal.Ref
import markup.XmlWriter

/**
 * The holders are stored and passed on as the same objects, so TransactionRequest and the caller
 * share them rather than copies.
 */
class AuthorizationServiceBuilder(
    private val config: Payment,
    private val paymentMethod: SavedPaymentMethod?,
    private val merchantRef: Ref.ObjectRef<String>,
    private val refno: Ref.ObjectRef<String>,
    private val headers: Map<String, String>?,
    private val authorization: PaymentRequest,
    private val language: String?,
    private val transactionRef: Ref.ObjectRef<String>,
) : Function1<XmlWriter, Unit> {

    /**
     * From plain values: a saved card's expiry month ([merchantRef]) and two-digit year ([refno]),
     * empty when it has none, a SEPA bank code ([language]) and the card's masked number
     * ([transactionRef]), each put into a holder of its own.
     */
    constructor(
        config: Payment,
        paymentMethod: SavedPaymentMethod?,
        merchantRef: String,
        refno: String,
        headers: Map<String, String>?,
        authorization: PaymentRequest,
        language: String?,
        transactionRef: String?,
    ) : this(
        config,
        paymentMethod,
        Ref.ObjectRef<String>().apply { element = merchantRef },
        Ref.ObjectRef<String>().apply { element = refno },
        headers,
        authorization,
        language,
        Ref.ObjectRef<String>().apply { element = transactionRef },
    )

    /**
     * Each call builds a fresh TransactionRequest from the stored fields and runs it as the action
     * of the request element.
     */
    override fun invoke(writer: XmlWriter) {
        // The transaction's refno attribute comes from config.refno, not from the refno holder,
        // which goes only to TransactionRequest.
        writer.writeElementDefaults("authorizationService", mapOf("version" to 5), action = {
            writeElementDefaults(
                "body", mapOf("merchantId" to config.merchantId), action = {
                    writeElementDefaults(
                        "transaction", mapOf("refno" to config.refno), action = {
                            writeElementDefaults(
                                "request",
                                action = TransactionRequest(
                                    config,
                                    paymentMethod,
                                    merchantRef,
                                    refno,
                                    headers,
                                    authorization,
                                    language,
                                    transactionRef,
                                )
                            )
                        }
                    )
                }
            )
        })
    }
}
