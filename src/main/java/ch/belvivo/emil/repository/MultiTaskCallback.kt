package ch.belvivo.emil.repository

import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import ch.belvivo.emil.util.DynamicLinkHelper
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.dynamiclinks.DynamicLink

/**
 * Shared callback; the meaning of the three captured values depends on which interface method is invoked.
 * (The cursor-mapper and rollouts-listener roles are the libraries' own: see
 * MultiTaskCallbackLibraryCopies.kt, out of the build.)
 */
class MultiTaskCallback(val fridgeId: Any?, val token: Any?, val sessionToken: Any?) :
        io.reactivex.SingleOnSubscribe<Any?>,
        com.google.android.gms.tasks.OnFailureListener {

    /**
     * Used as a single source, all three captured values must be Strings.
     */
    override fun subscribe(subscriber: io.reactivex.SingleEmitter<Any?>) {
        FridgeSessionLink(subscriber, fridgeId as String, token as String, sessionToken as String)
    }

    /**
     * On failure a long link is built locally and still passed to deepLinkCallback, so the caller
     * gets a link even on error.
     */
    override fun onFailure(e: Exception) {
        @Suppress("UNCHECKED_CAST")
        val deepLinkCallback = fridgeId as (String) -> Unit
        val link = token as String
        val domainPrefix = sessionToken as String
        logging.Logger2.d("CreateDynamicLink error: " + e.message)
        val parameters: Bundle = DynamicLinkHelper.createDynamicLinkBuilder(link, domainPrefix).parameters()
        verifyDomainUriPrefix(parameters)
        verifyDomainUriPrefix(parameters)
        var dynamicLink = parameters.getParcelable<Uri>("dynamicLink")
        // A preset dynamicLink is used as is; otherwise the link is built from domainUriPrefix.
        if (dynamicLink == null) {
            // Assemble the long link from the prefix and the query parameters.
            val builder = Uri.Builder()
            val prefix = parameters.getString("domainUriPrefix")
            Preconditions.checkNotNull(prefix)
            val uri = Uri.parse(prefix)
            // Only the scheme, authority and path of the prefix are kept; any query in the prefix
            // is dropped.
            builder.scheme(uri.scheme)
            builder.authority(uri.authority)
            builder.path(uri.path)
            val bundle: BaseBundle? = parameters.getBundle("parameters")
            if (bundle != null) {
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // Null values are skipped; others are added as their toString().
                    if (value != null) {
                        builder.appendQueryParameter(key, value.toString())
                    }
                }
            }
            dynamicLink = builder.build()
        }
        val uriString = dynamicLink.toString()

        deepLinkCallback.invoke(uriString)
    }

    /**
     * The builder's parameters as the dynamic-links library keeps them: the domain prefix, and
     * the link among the query parameters of the long link.
     */
    private fun DynamicLink.Builder.parameters(): Bundle = Bundle().apply {
        putString("domainUriPrefix", domainUriPrefix)
        putBundle("parameters", Bundle().apply { putParcelable("link", link) })
    }

    /** A long link needs a domain prefix, unless the parameters already hold the whole link. */
    private fun verifyDomainUriPrefix(parameters: Bundle) {
        require(!parameters.getString("domainUriPrefix").isNullOrEmpty() || parameters.getParcelable<Uri>("dynamicLink") != null) {
            "FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain()."
        }
    }
}
