package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ch.belvivo.emil.R;

/**
 * The product screen's views, chosen by kind. Kind 0 (from inflate) keeps the FrameLayout root
 * in subject and the WebView in state. The fields are untyped, so every method casts them for its
 * kind, and a kind that does not match its contents fails with ClassCastException.
 */
public final class ProductBinding {
    // Selects the role this instance plays; set by the constructors.
    public final int kind;
    /**
     * For kind 0 this is the WebView.
     */
    public Object state;
    public Object subject;

    /**
     * Inflates with no parent and does not attach, so the caller must add the root to a view
     * hierarchy. If productWebView is absent, this throws NullPointerException naming that id's
     * resource.
     */
    public static ProductBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_product, null, false);
        WebView productWebView = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.productWebView);
        if (productWebView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.productWebView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ProductBinding((FrameLayout) rootView, 0, productWebView);
    }

    /**
     * Nothing checks that kind matches the types passed in; a mismatch shows up later as a cast
     * failure.
     */
    public ProductBinding(Object subject, int kind, Object state) {
        this.kind = kind;
        this.subject = subject;
        this.state = state;
    }

    public FrameLayout getRoot() {
        return (FrameLayout) subject;
    }

    public WebView getHolder() {
        return (WebView) state;
    }
}
