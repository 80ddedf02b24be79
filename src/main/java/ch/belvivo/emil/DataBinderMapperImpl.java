/*
 * Maps the app's four data-binding layouts to their binding classes. A static table turns a layout
 * resource id into a local number from 1 to 4. getDataBinder uses that number and the view's tag
 * to pick the binding class, and getLayoutId goes the other way, from a tag back to a resource id.
 * collectDependencies adds the base adapters mapper, so the data-binding library also asks that
 * mapper about layouts this one does not know.
 */
package ch.belvivo.emil;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.FridgeContainerBinding;
import app.databinding.HomeBindingImpl;
import app.databinding.HomeFragmentBindingImpl;
import app.databinding.NotificationSettingsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are the local numbers 1 to 4; SparseIntArray.get
     * returns 0 for an id that is not a key.
     */
    public static final SparseIntArray layoutIds;

    static {
        // Capacity 4 matches the four entries put below.
        SparseIntArray sparseIntArray = new SparseIntArray(4);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.activity_main, 1);
        layoutIds.put(R.layout.fragment_change_notification_preferences, 2);
        layoutIds.put(R.layout.fragment_home, 3);
        layoutIds.put(R.layout.fridge_fragment, 4);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For a layout id outside the table this is 0, so the check below skips it and the method
        // returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag must be exactly layout/<name>_0 for the layout found; a missing tag and a
            // mismatched tag each throw instead of returning null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            if (localizedLayoutId == 1) {
                if ("layout/activity_main_0".equals(tag)) {
                    return new HomeBindingImpl(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
            } else if (localizedLayoutId == 2) {
                if ("layout/fragment_change_notification_preferences_0".equals(tag)) {
                    return new NotificationSettingsBindingImpl(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_change_notification_preferences is invalid. Received: " + tag);
                }
            } else if (localizedLayoutId == 3) {
                if ("layout/fragment_home_0".equals(tag)) {
                    return new HomeFragmentBindingImpl(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
            } else if (localizedLayoutId == 4) {
                if ("layout/fridge_fragment_0".equals(tag)) {
                    return new FridgeContainerBinding(bindingComponent, view);
                } else {
                    throw new IllegalArgumentException("The tag for fridge_fragment is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids not in the table, because each of the numbers 1 to 4 either
        // returns a binding or throws.
        return null;
    }
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of the four layouts has a merge root, so no binding spans several views.
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // Returns 0 for a null tag, and the default case returns 0 for any tag that does not name
        // one of the four layouts; for example, layout/fragment_home_1 gives 0.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_main_0": return R.layout.activity_main;
            case "layout/fragment_change_notification_preferences_0": return R.layout.fragment_change_notification_preferences;
            case "layout/fragment_home_0": return R.layout.fragment_home;
            case "layout/fridge_fragment_0": return R.layout.fridge_fragment;
            default: return 0;
        }
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // The bindings here take no variables by name.
        return null;
    }
}
