package common;

import android.content.ServiceConnection;

/**
 * A service connection that hands its callbacks on to another; ConnectionTracker binds these
 * directly, without tracking them.
 */
public interface DelegatingServiceConnection extends ServiceConnection {
}
