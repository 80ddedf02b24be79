package app.callbacks;

import android.content.res.Configuration;

import androidx.fragment.app.x;

import util.Listener;

/**
 * Lets a host receive a fragment manager and register listeners for Configuration changes.
 */
public interface FragmentHost {

    void attachFragmentManager(x fragmentManager);

    void addConfigurationListener(Listener<Configuration> listener);
}
