/*
 * Tracks Android service bindings so that binding and unbinding stay paired through one shared
 * instance. getInstance lazily creates that instance and hands out the same object to every
 * caller. bind forwards to bindInternal, which first refuses an explicit target package that is
 * flagged as stopped. For connections that are not DelegatingServiceConnection, bindInternal
 * records the connection in a concurrent map and drops the entry again if the bind fails or
 * throws. unbind uses that map to choose between a plain unbind and a tracked one, and it always
 * clears the entry afterwards.
 */
package connection;

import com.google.android.gms.common.wrappers.Wrappers;

import binder.ServiceBinder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.android.gms.common.internal.Preconditions;
import common.DelegatingServiceConnection;

public final class ConnectionTracker {
    public static final Object lock = new Object();
    /**
     * The field is volatile so that the unlocked first read in getInstance sees a fully built
     * tracker once another thread has published it.
     */
    public static volatile ConnectionTracker instance;
    /**
     * Each key and its value are the same ServiceConnection object, and an entry means this
     * tracker bound it and has not yet unbound it.
     */
    public final ConcurrentHashMap bindings;

    public ConnectionTracker() {
        this.bindings = new ConcurrentHashMap<>();
    }

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // This second check, made while holding the lock, stops two threads that both saw
                // null from each creating a tracker.
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }

        ConnectionTracker tracker = instance;
        Preconditions.checkNotNull(tracker);
        return tracker;
    }

    @ResultIgnorabilityUnspecified
    public final boolean bind(Context context, Intent intent, ServiceConnection connection, int flags) {
        // The context's class name serves only as the source label in the duplicate-binding
        // warning, and the null executor always leads to Context.bindService.
        return this.bindInternal(context, context.getClass().getName(), intent, connection, flags, null);
    }

    public final boolean bindInternal(Context context, String source, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        boolean result;
        ComponentName componentName = intent.getComponent();
        // Implicit intents have no component, so they skip the stopped-package check entirely.
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            // If the package is not found, NameNotFoundException is swallowed and binding goes
            // ahead as normal.
            try {
                ApplicationInfo applicationInfo = Wrappers.packageManager(context).getApplicationInfo(packageName, 0);
                // Refuse to bind to services of a package in the stopped state
                if ((applicationInfo.flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // Delegating connections are never put in the map, so unbind always takes its untracked
        // path for them.
        if (!(connection instanceof DelegatingServiceConnection)) {
            ConcurrentHashMap map = this.bindings;
            // putIfAbsent returns the earlier value, so binding the same object twice logs
            // nothing, and the warning appears only when a different but equal connection is
            // already stored.
            ServiceConnection existing = (ServiceConnection) map.putIfAbsent(connection, connection);
            if (existing != null && connection != existing) {
                String message = String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, source, intent.getAction());

                Log.w("ConnectionTracker", message);
            }

            Object localObject = executor;
            if (executor == null) {
                localObject = null;
            }

            try {
                // The executor overload is used only on API 29 and above, and on older releases
                // the executor is ignored.
                if (Build.VERSION.SDK_INT >= 29 && localObject != null) {
                    result = ServiceBinder.bindServiceWithExecutor(flags, context, intent, connection, executor);
                } else {
                    result = context.bindService(intent, connection, flags);
                }
            } catch (Throwable e) {
                // The entry is removed before rethrowing so a bind that threw does not stay marked
                // as bound; the two-argument remove deletes it only while it still maps to this
                // connection.
                map.remove(connection, connection);
                throw e;
            }

            // A false result means the service was not bound, so the entry is dropped to keep a
            // later unbind from taking the tracked path.
            if (!result) {
                map.remove(connection, connection);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                result = ServiceBinder.bindServiceWithExecutor(flags, context, intent, connection, executor);
            } else {
                result = context.bindService(intent, connection, flags);
            }
        }

        return result;
    }

    public final void unbind(Context context, ServiceConnection connection) {
        ConcurrentHashMap map = this.bindings;

        // Untracked connections are unbound directly, and the exceptions thrown for a connection
        // that is not bound are ignored.
        if (connection instanceof DelegatingServiceConnection || !(map).containsKey(connection)) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
            } catch (IllegalStateException e) {
            } catch (NoSuchElementException e) {
            }
        } else {
            try {
                // The value looked up here is the same object that bindInternal stored under this
                // key.
                ServiceConnection tracked = (ServiceConnection) map.get(connection);
                try {
                    context.unbindService(tracked);
                } catch (IllegalArgumentException e) {
                    RuntimeException unbindException = e;
                } catch (IllegalStateException e) {
                    RuntimeException unbindException = e;
                } catch (NoSuchElementException e) {
                    RuntimeException unbindException = e;
                }
            } finally {
                // The finally block clears the entry even when unbindService throws something that
                // is not caught, so the connection can be tracked again on its next bind.
                map.remove(connection);
            }
        }
    }
}
