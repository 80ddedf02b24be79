/*
 * Inflates the QR code scan layout, looks up its nine required child views in a fixed order, and
 * keeps them in one binding object. The lookup stops at the first view that cannot be found and
 * throws a NullPointerException naming that view's resource ID. Most views are held as Object, so
 * the typed getters cast them back to ImageView for the close button and the logo. An instance
 * made with the no-argument constructor has every field null until it is assigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.belvivo.emil.R;

/**
 * Most fields are typed Object; root and previewView carry their view types.
 */
public final class QrScanBinding {
    public ConstraintLayout root;
    public Object bottom;
    public Object frameLayout4;
    public Object left;
    public PreviewView previewView;
    public Object qrCodePageCloseButton;
    public Object qrFrameImageView;
    public Object qrLogoImageView;
    public Object right;
    public Object top;

    public static QrScanBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_qr_code_scan, null, false);
        // Each step sets this to the ID it is about to look up, so when a lookup returns null, id
        // names exactly the missing view.
        int id;
        // The labeled block gives one exit to the error path below: apart from the return, control
        // only leaves the block by reaching its end and going on to the throw.
        missingId:
        {
            id = R.id.bottom;
            View bottom = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottom);
            if (bottom != null) {
                id = R.id.frameLayout4;
                FrameLayout frameLayout4 = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.frameLayout4);
                if (frameLayout4 != null) {
                    id = R.id.left;
                    View left = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.left);
                    if (left != null) {
                        id = R.id.previewView;
                        PreviewView previewView = (PreviewView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.previewView);
                        if (previewView != null) {
                            id = R.id.qrCodePageCloseButton;
                            ImageView qrCodePageCloseButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.qrCodePageCloseButton);
                            if (qrCodePageCloseButton != null) {
                                id = R.id.qrFrameImageView;
                                ImageView qrFrameImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.qrFrameImageView);
                                if (qrFrameImageView != null) {
                                    id = R.id.qrLogoImageView;
                                    ImageView qrLogoImageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.qrLogoImageView);
                                    if (qrLogoImageView != null) {
                                        id = R.id.right;
                                        View right = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.right);
                                        if (right != null) {
                                            id = R.id.top;
                                            View top = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.top);
                                            // Reached only when all nine lookups found a view. The
                                            // root is cast to ConstraintLayout, which throws
                                            // ClassCastException if the layout's root view has
                                            // another type.
                                            if (top != null) {
                                                return new QrScanBinding((ConstraintLayout) rootView, bottom,
                                                        frameLayout4, left, previewView, qrCodePageCloseButton,
                                                        qrFrameImageView, qrLogoImageView, right, top);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, if qrLogoImageView is absent, the first six lookups succeed and id was last
        // set to R.id.qrLogoImageView. The message is then "Missing required view with ID:"
        // followed by that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Leaves every field null. The getters then return null rather than throwing, because casting
     * null succeeds.
     */
    public QrScanBinding() {}

    /**
     * Stores each view as passed, with no null checks; inflate only calls it with views it has
     * found, but other callers are not checked.
     */
    public QrScanBinding(ConstraintLayout root, View bottom, FrameLayout frameLayout4, View left,
                         PreviewView previewView, ImageView qrCodePageCloseButton, ImageView qrFrameImageView,
                         ImageView qrLogoImageView, View right, View top) {
        this.root = root;
        this.bottom = bottom;
        this.frameLayout4 = frameLayout4;
        this.left = left;
        this.previewView = previewView;
        this.qrCodePageCloseButton = qrCodePageCloseButton;
        this.qrFrameImageView = qrFrameImageView;
        this.qrLogoImageView = qrLogoImageView;
        this.right = right;
        this.top = top;
    }

    public ConstraintLayout getRootView() {
        return root;
    }

    public ImageView getCloseButton() {
        // Casts back from Object, so it throws ClassCastException if the public field was given
        // something other than an ImageView.
        return (ImageView) qrCodePageCloseButton;
    }

    /**
     * Same cast as getCloseButton, applied to the logo field.
     */
    public ImageView getQrLogoImage() {
        return (ImageView) qrLogoImageView;
    }
}
