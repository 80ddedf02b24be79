package binder;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/**
 * Binds a service with an executor for its callbacks (API 29 and later).
 */
public final class ServiceBinder {
    public static boolean bindServiceWithExecutor(int flags, Context context, Intent intent, ServiceConnection connection, Executor executor) {
        return context.bindService(intent, flags, executor, connection);
    }
}
