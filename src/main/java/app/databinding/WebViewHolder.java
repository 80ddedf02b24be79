/*
 * Holds only the WebView; the root FrameLayout and variant arguments are not kept.
 */
package app.databinding;

import android.webkit.WebView;
import android.widget.FrameLayout;

public final class WebViewHolder {
  public final WebView webView;

  public WebViewHolder(final FrameLayout rootLayout, final WebView webView, final int variant) {
    this.webView = webView;
  }
}
