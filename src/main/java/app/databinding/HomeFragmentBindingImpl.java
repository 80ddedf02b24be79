/*
 * Concrete home-screen binding with no data bound to it. mapBindings collects the layout's views
 * into a nine-slot array, and the constructor hands three of them to the base class. The
 * constructor also checks that each included layout holds its required children, then sets the
 * dirty flag and requests a rebind. executeBindings only clears that flag, so hasPendingBindings
 * is true just between construction or invalidateAll and the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import ch.belvivo.emil.R;
import ch.belvivo.emil.view.BannerView;
import ch.belvivo.emil.view.EmilButton;

import com.google.android.material.button.MaterialButton;

public final class HomeFragmentBindingImpl extends HomeFragmentBinding  {
    /**
     * Any nonzero value means a rebind is pending; executeBindings resets it to 0.
     */
    public long mDirtyFlags;

    /**
     * Maps view ids to slots 3 to 8 of the bindings array; slot 0 holds the root layout and slots
     * 1 and 2 the two included layouts.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static { sViewsWithIds.put(R.id.homeBackgroundImageView, 3);
        sViewsWithIds.put(R.id.bannerView, 4);
        sViewsWithIds.put(R.id.chat_bubble, 5);
        sViewsWithIds.put(R.id.icGustavIcon, 6);
        sViewsWithIds.put(R.id.tvWelcomeMessage, 7);
        sViewsWithIds.put(R.id.btnLinkAFridge, 8); }

    public HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root) { this(bindingComponent, root, mapBindings(root)); }

    private HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (MaterialButton) bindings[8]
                , (ImageView) bindings[3]
                , (ConstraintLayout) bindings[0]
        );
        // All bits are set while construction runs, so hasPendingBindings is true until the flag
        // is narrowed below.
        mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        // The included layouts must contain all of their child views.
        final java.lang.Object emilButtonBinding = bindings[1];
        checkEmilButton: {
            if (emilButtonBinding != null) {
                final View emilButtonRoot = (View) emilButtonBinding;
                // missingId is moved forward before each lookup, so when a child is absent the
                // exception names the first one not found; if arrowImage exists but barrier2 does
                // not, for example, the message names barrier2.
                int missingId = R.id.arrowImage;
                if ((ImageView) ViewBindings.findChildViewById(emilButtonRoot, R.id.arrowImage) != null) {
                    missingId = R.id.barrier2;
                    if ((Barrier) ViewBindings.findChildViewById(emilButtonRoot, R.id.barrier2) != null) {
                        // This cast throws ClassCastException if the included root is not an
                        // EmilButton; the qr-code check below casts its root to ConstraintLayout
                        // the same way.
                        final EmilButton emilButton = (EmilButton) emilButtonRoot;
                        missingId = R.id.emilTextAddresse;
                        if ((TextView) ViewBindings.findChildViewById(emilButtonRoot, R.id.emilTextAddresse) != null) {
                            missingId = R.id.emilTextCity;
                            if ((TextView) ViewBindings.findChildViewById(emilButtonRoot, R.id.emilTextCity) != null) {
                                missingId = R.id.emilTextHeader;
                                if ((TextView) ViewBindings.findChildViewById(emilButtonRoot, R.id.emilTextHeader) != null) {
                                    // All five required children were found, so control leaves the
                                    // labelled block and skips the throw.
                                    break checkEmilButton;
                                }
                            }
                        }
                    }
                }
                final String resourceName = emilButtonRoot.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        final java.lang.Object qrCodeBinding = bindings[2];
        checkQrCode: {
            // A null slot means the layout has no such include, and the check is skipped.
            if (qrCodeBinding != null) {
                final View qrCodeRoot = (View) qrCodeBinding;
                final ConstraintLayout qrCodeLayout = (ConstraintLayout) qrCodeRoot;
                int missingId = R.id.emilQrTextHeader;
                if ((TextView) ViewBindings.findChildViewById(qrCodeRoot, R.id.emilQrTextHeader) != null) {
                    missingId = R.id.imageViewQrCode;
                    if ((ImageView) ViewBindings.findChildViewById(qrCodeRoot, R.id.imageViewQrCode) != null) {
                        break checkQrCode;
                    }
                }
                final String resourceName = qrCodeRoot.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // Stores this binding on the root view under R.id.dataBinding so it can be found from the
        // view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private static java.lang.Object[] mapBindings(final android.view.View root) {
        // Nine slots, because the highest index used is 8 (btnLinkAFridge).
        final java.lang.Object[] bindings = ViewDataBinding.mapBindings(null, root, 9, null, sViewsWithIds);
        // Type checks of the views that no field keeps
        final BannerView bannerView = (BannerView) bindings[4];
        final ConstraintLayout chatBubble = (ConstraintLayout) bindings[5];
        final ImageView iconImage = (ImageView) bindings[6];
        final TextView welcomeMessage = (TextView) bindings[7];
        return bindings;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as accepted, and nothing is stored.
        return true;
    }

    @Override
    protected final void executeBindings() {
        // There are no bound expressions, so a pass only clears the pending flag.
        synchronized(this) { mDirtyFlags = 0L; }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return (mDirtyFlags != 0L) ? true : false;
        }
    }

    @Override
    protected final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }
}
