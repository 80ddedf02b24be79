/*
 * Inflates the purchase price layout into this view and binds its two text views, throwing from
 * the constructor if the layout lacks either one.
 */
package ch.belvivo.emil.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.databinding.PurchasePriceBinding;

import ch.belvivo.emil.R;

/**
 * Shows the total price of a purchase
 */
public final class PurchasePriceView extends LinearLayout {
    public final PurchasePriceBinding binding;

    public PurchasePriceView(Context context) {
        super(context, null, 0);
        // Inflated without attaching so the root can be added here and also handed to the binding.
        View view = LayoutInflater.from(context).inflate(R.layout.purchase_price_layout, this, false);
        addView(view);
        int id = R.id.purchaseTotalPriceText;
        // id is set before each lookup, so on failure it holds the id of the view that was missing
        // when the message is built.
        TextView purchaseTotalPriceText = (TextView) ViewBindings.findChildViewById(view, id);
        if (purchaseTotalPriceText != null) {
            id = R.id.purchaseTotalText;
            TextView purchaseTotalText = (TextView) ViewBindings.findChildViewById(view, id);
            if (purchaseTotalText != null) {
                binding = new PurchasePriceBinding(2, (LinearLayout) view, purchaseTotalPriceText, purchaseTotalText);
                return;
            }
        }

        // Reached only when a lookup returned null; construction ends with an exception naming the
        // missing view's resource.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
