// Stand-in for AutoResolveHelper of com.google.android.gms:play-services-wallet, which no registry here serves: the
// members the payment SDK's Google Pay screen calls. A failed Google Pay request returns RESULT_ERROR with its Status
// in the result intent, under the same extra name as the library's. resolveTask opens Google Pay's sheet for the
// task's request (Google Pay is an app of its own: its answer comes back as the fragment's activity result).
package com.google.android.gms.wallet

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.Task
import com.google.android.gms.common.api.Status

object AutoResolveHelper {
    /** The result code of a request that failed; the intent carries the Status. */
    const val RESULT_ERROR = 1

    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    /** The action of Google Pay's sheet, which [resolveTask] starts with the request's JSON. */
    const val ACTION_LOAD_PAYMENT_DATA = "com.google.android.gms.wallet.ACTION_LOAD_PAYMENT_DATA"
    const val EXTRA_REQUEST = "com.google.android.gms.wallet.PaymentDataRequest"

    /** Opens Google Pay's sheet for [task]'s request; its answer reaches [fragment]'s onActivityResult. */
    @JvmStatic
    fun <T> resolveTask(task: Task<T>, fragment: Fragment, requestCode: Int) {
        val request = PaymentsClient.requests[task] ?: error("not a Google Pay task")
        fragment.startActivityForResult(Intent(ACTION_LOAD_PAYMENT_DATA).putExtra(EXTRA_REQUEST, request.toJson()), requestCode)
    }

    /** The Status of a failed request, or null when [data] carries none. */
    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)

    /** Puts [status] into [data], as Google Pay does for a failed request. */
    @JvmStatic
    fun putStatusIntoIntent(data: Intent, status: Status) {
        data.putExtra(EXTRA_STATUS, status)
    }
}
