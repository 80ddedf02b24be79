// Stand-in for AutoResolveHelper of com.google.android.gms:play-services-wallet, which no registry here serves: the
// members the payment SDK's Google Pay screen calls. A failed Google Pay request returns RESULT_ERROR with its Status
// in the result intent, under the same extra name as the library's.
package com.google.android.gms.wallet

import android.content.Intent
import com.google.android.gms.common.api.Status

object AutoResolveHelper {
    /** The result code of a request that failed; the intent carries the Status. */
    const val RESULT_ERROR = 1

    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    /** The Status of a failed request, or null when [data] carries none. */
    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)

    /** Puts [status] into [data], as Google Pay does for a failed request. */
    @JvmStatic
    fun putStatusIntoIntent(data: Intent, status: Status) {
        data.putExtra(EXTRA_STATUS, status)
    }
}
