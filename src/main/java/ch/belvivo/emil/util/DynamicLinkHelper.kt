/*
 * Builds invite links that carry a scrambled form of the session user's id, and reads incoming
 * links back out of an Intent, both through Firebase Dynamic Links. createDynamicLink scrambles
 * the id and passes the long link to createDynamicLinkBuilder, which adds the app and domain
 * settings. It then asks for a short link and hands the caller either the short form or the long
 * one. getDynamicLink resolves a received link and routes it to a success or an error callback.
 * Every result arrives later through task listeners, never as a return value.
 */
package ch.belvivo.emil.util

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.LiveData

import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase

import logging.Logger2 as Logger
import app.session2.SessionStore

object DynamicLinkHelper {

  fun createDynamicLink(deepLinkCallback: (link: String) -> Unit) {
    // When the user id is null or blank, nothing is built and deepLinkCallback is never called.
    if (SessionStore.session.user.userId?.isNotBlank() == true) {
      val token = SessionStore.session.user.userId!!
      var scrambledId = ""

      try {
        // swap the first and the last block of eight characters
        val endPart = token.substring(24, 32)
        val startPart = token.substring(0, 8)
        // Swaps the blocks at 0–7 and 24–31. The id needs at least 32 characters; a shorter one
        // makes substring throw, and the catch then leaves scrambledId as it was initialised.
        val sb = token.replaceRange(0, 8, endPart).replaceRange(24, 32, startPart)

        var editableSb: StringBuilder = StringBuilder(sb)
        // The insert and the delete together move two characters: the pair at 19–20 is copied to
        // 16, which shifts the originals to 21–22, where the delete removes them.
        editableSb.insert(16, sb.substring(19, 21))
        editableSb.delete(21, 23)

        scrambledId = editableSb.toString().filter { it != '-' }
        var newTransformedSb = StringBuilder()
        // rotate letters by 13 and digits by 4
        for (letter in scrambledId) {
          val digit = letter.code
          var transformedLetter = digit
          if (digit != 32) {
            if (letter.isLetter()) {
              // Lowercase letters rotate within the alphabet; for example 'b' (98) gives ((98 - 97
              // + 13) % 26) + 97 = 111, which is 'o'.
              transformedLetter = ((digit - 97 + 13) % 26) + 97
            } else if (letter.isDigit()) {
              // Digits wrap modulo 10; for example 7 becomes (7 + 4) % 10 = 1.
              newTransformedSb.append(((letter.digitToInt() + 4) % 10))
              continue
            }
          }
          newTransformedSb.append(transformedLetter.toChar())
        }
        scrambledId = newTransformedSb.toString()
      } catch (e: Exception) {
      }

      val longDynamicLink = "https://app.fridge-shop.example/links/invite?invitedby=$scrambledId"
      val shareLinkBuilder =
        createDynamicLinkBuilder(longDynamicLink, "https://app.fridge-shop.example/links")
      val shortLinkTask = shareLinkBuilder.buildShortDynamicLink()
      // The success listener only logs; the complete listener is the one that delivers the link to
      // the caller.
      shortLinkTask.addOnSuccessListener { shortDynamicLink ->
        // Short link created
        Logger.d("CreateDynamicLink success: ${shortDynamicLink.shortLink}")
      }.addOnCompleteListener { task ->
        val shortLink: Uri
        var dl = ""
        // When the short link fails, the long link is delivered instead, so the caller still gets
        // a usable link once the task ends.
        if (task.isSuccessful) {
          // Short link created
          shortLink = task.result.shortLink!!
          dl = shortLink.toString()

          deepLinkCallback(dl)
        } else {
          // Error
          dl = longDynamicLink
          deepLinkCallback(dl)
        }
      }
    }
  }

  fun getDynamicLink(
    intent: Intent,
    deepLinkSuccessCallback: (uri: Uri) -> LiveData<Event<PendingIntent>>?,
    deepLinkErrorCallback: () -> Unit
  ) {
    Firebase.dynamicLinks
      .getDynamicLink(intent)
      .addOnSuccessListener { pendingDynamicLinkData ->
        // Get deep link from result (may be null if no link is found)
        var deepLink: Uri? = null
        if (pendingDynamicLinkData != null) {
          deepLink = pendingDynamicLinkData.link

          // A null return from the success callback counts as unhandled, so the error callback
          // runs as well.
          if (deepLink == null || deepLinkSuccessCallback(deepLink) == null) {
            deepLinkErrorCallback()
          }
        } else {
          deepLinkErrorCallback()
        }
      }
      .addOnFailureListener {
        deepLinkErrorCallback()
      }
      .addOnCanceledListener {
        deepLinkErrorCallback()
      }
  }

  /**
   * Returns the builder without building it, so each caller chooses how to build;
   * createDynamicLink uses buildShortDynamicLink.
   */
  fun createDynamicLinkBuilder(
    dynamicLink: String,
    domain: String
  ): DynamicLink.Builder {
    val dynamicLinkBuilder = Firebase.dynamicLinks.createDynamicLink()
    dynamicLinkBuilder.setLink(Uri.parse(dynamicLink))
    dynamicLinkBuilder.setDomainUriPrefix(domain)

    // Open links with this app on Android
    val androidParameters =
      DynamicLink.AndroidParameters.Builder(AppConfig.APPLICATION_ID)
        .setFallbackUrl(AppConfig.PLAY_STORE_URI)
        .setMinimumVersion(2070000)
        .build()
    // Android links open this application id and fall back to the store URL; iOS links use the
    // same id as their bundle id.
    dynamicLinkBuilder.setAndroidParameters(androidParameters)
    // Open links with this app on iOS
    val iOSParameters = DynamicLink.IosParameters.Builder(AppConfig.APPLICATION_ID)
      .setAppStoreId("YOUR_APP_STORE_ID")
      .build()
    dynamicLinkBuilder.setIosParameters(iOSParameters)
    return dynamicLinkBuilder
  }
}
