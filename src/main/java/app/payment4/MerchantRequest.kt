/*
 * Request carrying merchant id, refno, settlement type, merchant properties and optional
 * extraData, with baseValue passed to BaseRequest.
 */
package app.payment4

import app.payment.filter.SettlementType

class MerchantRequest(
    baseValue: String?,
    val merchantId: String,
    val refno: String,
    val reqType: SettlementType,
        merchantProperties: LinkedHashMap<String, String>,
    val extraData: String?
) : BaseRequest(baseValue) {

    /**
     * Exposes the caller's LinkedHashMap as a read-only Map without copying it, so insertion order
     * and any later changes by the caller show through.
     */
    val merchantProperties: Map<String, String> = merchantProperties

    val requestType: SettlementType get() = reqType

}
