package app.payment.method.flow

/** How a payment method's flow runs. */
enum class PaymentFlowType { EXTERNAL_WEB_PROCESS }
