/*
 * Binds a service through the Android 10 overload that takes an executor, so connection callbacks
 * run on that executor.
 */
package compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.Q)
public final class ServiceBindCompat {

    /**
     * The API 29 overload of bindService that calls the connection back on the executor.
     */
    public static boolean bindService(int flags, Context context, Intent intent, ServiceConnection connection, Executor executor) {
        // Flags come first in this method, but the platform call wants intent, flags, executor,
        // connection.
        return context.bindService(intent, flags, executor, connection);
    }

}
