/*
 * Binds and unbinds Android services, keeping a process-wide record of which connections it is
 * currently tracking. GuardedServiceConnection instances skip that record and go straight to the
 * Context. Any other connection is entered in the map before binding and taken out again if the
 * bind throws or returns false; unbind takes it out whether or not the unbind succeeds. Packages
 * marked stopped are refused without an attempt to bind.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import compat.ServiceBindCompat;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import common.GuardedServiceConnection;
import common.Preconditions;

import lookup.PackageLookup;

public final class ServiceBinder {
    /**
     * Maps each tracked connection to itself, so it holds exactly the connections currently bound
     * through this class.
     */
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap();
    public static final Object lock = new Object();
    @Nullable
    public static volatile ServiceBinder instance;

    /**
     * Double-checked lazy creation under the static lock; the volatile field lets other threads
     * see the finished instance.
     */
    public static ServiceBinder getInstance() {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = new ServiceBinder();
                }
            }
        }

        ServiceBinder binder = instance;
        Preconditions.checkNotNull(binder);
        return binder;
    }

    public final boolean bind(Context context, Intent intent, ServiceConnection connection, int flags) {
        // Uses the context's class name as the caller name and binds without an executor.
        return bindInternal(context, context.getClass().getName(), intent, connection, flags, null);
    }

    public final void unbind(Context context, ServiceConnection connection) {
        // A tracked connection is unbound through its stored entry, and the finally block drops
        // that entry even if the unbind throws.
        if (!(connection instanceof GuardedServiceConnection) && this.connections.containsKey(connection)) {
            try {
                try {
                    context.unbindService(this.connections.get(connection));
                    return;
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                }
            } finally {
                this.connections.remove(connection);
            }
            return;
        }
        // Untracked or guarded connections go straight to the Context, and the listed exceptions
        // are swallowed.
        try {
            context.unbindService(connection);
            return;
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }
    }

    public final boolean bindInternal(Context context, String callerName, Intent intent, ServiceConnection connection, int flags, @Nullable Executor executor) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            try {
                // If the target's package has FLAG_STOPPED set, the method returns false without
                // binding. A package that cannot be found does not stop the bind.
                if ((PackageLookup.of(context).getApplicationInfo(0, packageName).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        if (connection instanceof GuardedServiceConnection) {
            // The executor overload is used only on Android Q or later and only when an executor
            // is given.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (executor != null)) {
                return ServiceBindCompat.bindService(flags, context, intent, connection, executor);
            }
            return context.bindService(intent, connection, flags);
        }
        // The connection is registered before binding, so a concurrent unbind can already find it.
        ServiceConnection existing = this.connections.putIfAbsent(connection, connection);
        boolean bound = false;
        if ((existing != null) && (connection != existing)) {
            String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", new Object[]{connection, callerName, intent.getAction()});
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || executor == null) {
                bound = context.bindService(intent, connection, flags);
            } else {
                bound = ServiceBindCompat.bindService(flags, context, intent, connection, executor);
            }
        } catch (Throwable t) {
            // The two-argument remove drops the entry only while it still maps to this connection,
            // then rethrows.
            this.connections.remove(connection, connection);
            throw t;
        }
        if (!bound) {
            // A failed bind leaves no entry, so a later unbind goes straight to the Context.
            this.connections.remove(connection, connection);
            return false;
        }
        return bound;
    }
}
