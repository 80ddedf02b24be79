/*
 * Holds the app's package name and its Play Store page link, both set once when the class is first
 * loaded; the link uses a fixed id and does not read packageName.
 */
package ch.belvivo.emil.util;

import android.content.Context;
import android.net.Uri;

import ch.belvivo.emil.core.InjectorUtils;

/**
 * App links
 */
public final class AppLinks {
    public static final String packageName;
    public static final Uri playStoreUri;

    static {
        Context context = InjectorUtils.getContext();
        packageName = context.getPackageName();
        playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=ch.belvivo.emil");
    }
}
