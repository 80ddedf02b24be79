/*
 * Declares how a host takes a FragmentManager and accepts listeners that receive Configuration
 * values.
 */
package app.callbacks;

import android.content.res.Configuration;

import androidx.fragment.app.FragmentManager;

import androidx.core.util.Consumer;

public interface FragmentHost {

    void attachFragmentManager(FragmentManager fragmentManager);

    void addConfigurationListener(Consumer<Configuration> listener);
}
