/*
 * Holds a payment-method row's text, icon and content description; its action goes to ListItem.
 */
package app.ui

import androidx.annotation.DrawableRes
import app.support.TextProvider

class MethodItem(val name: TextProvider, @DrawableRes val iconRes: Int, val contentDescription: String?, action: () -> Unit) :
    ListItem(action)
