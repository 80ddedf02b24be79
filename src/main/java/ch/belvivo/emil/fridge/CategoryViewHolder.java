/*
 * Holds one category row's views for a RecyclerView, looking up the name text, chip container and
 * discount percent sign once at construction so binding reuses them.
 */
package ch.belvivo.emil.fridge;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.belvivo.emil.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {

    public final TextView categoryName;

    public final LinearLayout chipContainer;

    public final TextView discountPercentSign;

    /**
     * findViewById yields null for an id absent from the layout, so the inflated layout must
     * contain all three.
     */
    public CategoryViewHolder(View view) {
        super(view);
        this.categoryName = view.findViewById(R.id.tvCategoryName);
        this.chipContainer = view.findViewById(R.id.llChipContainer);
        this.discountPercentSign = view.findViewById(R.id.categoryDiscountPercentSignTextView);
    }
}
