// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): the real library resolves and
// shortens links through Google's servers. Only the members the app calls: an incoming intent's URI is the deep
// link; a short link is never made (the task fails, so the app shares its long link).
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks {
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> =
        Tasks.forResult(intent.data?.let { PendingDynamicLinkData(it) })

    fun createDynamicLink(): DynamicLink.Builder = DynamicLink.Builder()

    companion object {
        @JvmStatic val instance = FirebaseDynamicLinks()
    }
}

class PendingDynamicLinkData(val link: Uri?)

interface ShortDynamicLink {
    val shortLink: Uri?
}

class DynamicLink {
    class Builder {
        var link: Uri? = null
        var domainUriPrefix: String? = null
        fun setLink(link: Uri) = apply { this.link = link }
        fun setDomainUriPrefix(prefix: String) = apply { domainUriPrefix = prefix }
        fun setAndroidParameters(parameters: AndroidParameters) = this
        fun setIosParameters(parameters: IosParameters) = this
        fun buildShortDynamicLink(): Task<ShortDynamicLink> =
            Tasks.forException(IllegalStateException("Short links need Google's servers"))
    }

    class AndroidParameters {
        class Builder(val packageName: String) {
            fun setFallbackUrl(url: Uri) = this
            fun setMinimumVersion(version: Int) = this
            fun build() = AndroidParameters()
        }
    }

    class IosParameters {
        class Builder(val bundleId: String) {
            fun setAppStoreId(id: String) = this
            fun build() = IosParameters()
        }
    }
}
