/*
 * Stand-in for the Samsung Pay SDK (no registry serves it): CustomSheetPaymentInfo, the payment
 * details of Samsung Pay's custom sheet. The app only receives it (CallbackDispatcher kind 6).
 */
package com.samsung.android.sdk.samsungpay.v2.payment

/** The payment details that Samsung Pay's custom sheet reports back. */
class CustomSheetPaymentInfo
