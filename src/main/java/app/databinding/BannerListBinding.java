/*
 * Holds the views of a banner list screen as public final fields that the constructor sets once.
 * Its inflate method builds the fridge_fragment layout and wraps it in a FridgeContainerBinding,
 * which it returns typed as this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ch.belvivo.emil.R;
import ch.belvivo.emil.view.BannerItemView;
import ch.belvivo.emil.view.StateView;

public abstract class BannerListBinding extends ViewDataBinding {
    public static final int DEFAULT_FLAG;

    public final BannerItemView bannerItem;

    public final RecyclerView recyclerView;

    public final RelativeLayout fridgeContainer;

    public final ImageView imageView;

    public final LinearLayout linearLayout;

    public final StateView stateView;

    public final View contentView;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * The bannerContainer argument is stored in the field named fridgeContainer, and the literal 0
     * is passed to super.
     */
    public BannerListBinding(Object obj, View root, BannerItemView bannerItem, RecyclerView recyclerView,
                             RelativeLayout bannerContainer, ImageView imageView2, LinearLayout linearLayout2,
                             StateView stateView2, View contentView) {
        super(obj, root, 0);
        this.bannerItem = bannerItem;
        this.recyclerView = recyclerView;
        this.fridgeContainer = bannerContainer;
        this.imageView = imageView2;
        this.linearLayout = linearLayout2;
        this.stateView = stateView2;
        this.contentView = contentView;
    }

    public static BannerListBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and attachToRoot false, so the root view is not
        // added to any view group; whoever shows it must attach it. The first argument passed on
        // is null.
        return new FridgeContainerBinding(null, inflater.inflate(R.layout.fridge_fragment, null, false));
    }
}
