package ch.belvivo.emil.util

import android.net.Uri

/** The app's id and store address, as the invite links name them. */
object AppConfig {
    const val APPLICATION_ID = "ch.belvivo.emil"
    val PLAY_STORE_URI: Uri = Uri.parse("https://play.google.com/store/apps/details?id=$APPLICATION_ID")
}
