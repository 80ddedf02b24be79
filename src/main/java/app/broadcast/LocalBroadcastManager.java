/*
 * Routes in-process broadcasts from a registry of receivers to the main thread. Registration
 * stores each receiver and filter pair as one record, indexed by receiver and by each action of
 * its filter. Unregistration removes that record from both indexes and flags it dead. Queued
 * broadcasts in pendingBroadcasts are drained on the main looper when the handler gets message
 * code 1. The receivers map is the one monitor for both indexes and for the queue, while sLock
 * only guards creation of the shared instance.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps receivers for local broadcasts, indexed by receiver and by action,
 * and delivers pending broadcasts on the main thread.
 */
public final class LocalBroadcastManager {

    /**
     * Monitor for getInstance only; it is separate from the receivers monitor, so creating the
     * instance never waits on registration or delivery.
     */
    public static final Object sLock = new Object();

    public static LocalBroadcastManager sInstance;

    public final Context context;
    /**
     * Maps each registered receiver to every record made for it, one per registerReceiver call;
     * unregisterReceiver uses it to find which actions to clear.
     */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>
            receivers = new HashMap<>();
    /**
     * Maps an action string to the records whose filter lists it; unregister drops a key once its
     * list is empty.
     */
    public final HashMap<String, ArrayList<ReceiverRecord>>
            receiversByAction = new HashMap<>();
    /**
     * Broadcasts waiting for delivery, guarded by the receivers monitor and emptied in batches by
     * executePendingBroadcasts.
     */
    public final ArrayList<PendingBroadcast> pendingBroadcasts =
            new ArrayList<>();

    /**
     * Bound to the main looper, so delivery runs on the main thread whichever thread sends message
     * 1.
     */
    public final Handler handler;

    /**
     * Retrieve the singleton instance of a LocalBroadcastManager tied to the
     * application context of the given {@link Context}.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        // Only the first call creates the instance; later calls return it and ignore their context
        // argument. The application context is kept rather than the caller's, so the instance does
        // not hold a shorter-lived context such as an activity.
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    public LocalBroadcastManager(Context context) {
        this.context = context;
        handler =  new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Code 1 is the only message handled here; any other code gets the default Handler
                // behaviour.
                switch (msg.what) {
                    case 1:
                        executePendingBroadcasts();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Registers a receiver for every action of the given filter.
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param filter   Selects the Intent broadcasts to be received.
     * @see #unregisterReceiver
     */
    public void registerReceiver(@NonNull BroadcastReceiver receiver,
                                 @NonNull IntentFilter filter) {
        // Both indexes change together under one monitor, so unregisterReceiver never sees a
        // record in one map but not the other.
        synchronized (receivers) {
            ReceiverRecord entry = new ReceiverRecord(receiver, filter);
            ArrayList<ReceiverRecord> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                receivers.put(receiver, filters);
            }
            // Registering the same receiver again, even with the same filter, adds another record
            // instead of replacing the first.
            filters.add(entry);
            // A filter with no actions leaves the record only in the receivers map, so no action
            // lookup finds it.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = receiversByAction.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    receiversByAction.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Unregisters a receiver and marks its records as dead.
     *
     * <p>If the given receiver is not currently registered, the call will be ignored.
     *
     * @param receiver the required broadcast receiver
     * @see #registerReceiver
     */
    public void unregisterReceiver(@NonNull BroadcastReceiver receiver) {
        synchronized (receivers) {
            // Removing the key first makes a second call for the same receiver return early.
            final ArrayList<ReceiverRecord> filters = receivers.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = filters.size() - 1; i >= 0; i--) {
                final ReceiverRecord filter = filters.get(i);
                // Marking the record dead makes broadcasts already queued with it skip this
                // receiver, since executePendingBroadcasts checks the flag before each delivery.
                filter.dead = true;
                for (int index = 0; index < filter.filter.countActions(); index++) {
                    final String action = filter.filter.getAction(index);
                    final ArrayList<ReceiverRecord> entries =
                            receiversByAction.get(action);
                    if (entries != null) {
                        // Scans backwards so removing index j does not shift entries still to be
                        // visited. Every record of this receiver under the action is removed, so a
                        // later pass for a repeated action finds nothing left.
                        for (int j = entries.size() - 1; j >= 0; j--) {
                            final ReceiverRecord receiverRecord = entries.get(j);
                            if (receiverRecord.receiver == receiver) {
                                receiverRecord.dead = true;
                                entries.remove(j);
                            }
                        }
                        // Keeps receiversByAction holding only actions that still have records.
                        if (entries.size() <= 0) {
                            receiversByAction.remove(action);
                        }
                    }
                }
            }
        }
    }

    private void executePendingBroadcasts() {
        // Repeats until the queue is empty, which also delivers broadcasts queued while an earlier
        // batch was being delivered.
        while (true) {
            final int size;
            final PendingBroadcast[] starts;
            // The queue is copied and cleared under the lock, then delivered outside it. That
            // keeps onReceive from running while the monitor is held, so other threads calling
            // registerReceiver or unregisterReceiver are not blocked for a whole delivery.
            synchronized (receivers) {
                size = pendingBroadcasts.size();
                if (size <= 0) {
                    break;
                }
                starts = new PendingBroadcast[size];
                pendingBroadcasts.toArray(starts);
                pendingBroadcasts.clear();
            }
            for (int i = 0; i < size; i++) {
                final PendingBroadcast broadcast = starts[i];
                final int receiverCount = broadcast.receivers.size();
                for (int j = 0; j < receiverCount; j++) {
                    final ReceiverRecord receiver = broadcast.receivers.get(j);
                    if (!receiver.dead) {
                        receiver.receiver.onReceive(context, broadcast.intent);
                    }
                }
            }
        }
    }

    /**
     * One receiver and filter pair as registered. The same object sits in both indexes, so setting
     * dead is seen through either map and by any queued broadcast that holds it.
     */
    public static final class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean dead;
        public boolean ignored;

        public ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
            this.filter = filter;
            this.receiver = receiver;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder(128);
            builder.append("Receiver{");
            builder.append(receiver);
            builder.append(" filter=");
            builder.append(filter);
            if (dead) {
                builder.append(" DEAD");
            }
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * An intent paired with the records chosen to receive it; at delivery the list is only
     * filtered by each record's dead flag.
     */
    public static final class PendingBroadcast {
        public final Intent intent;
        public final ArrayList<ReceiverRecord> receivers;

        public PendingBroadcast(final Intent intent, final ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }
}
