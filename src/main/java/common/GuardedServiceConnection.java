package common;

import android.content.ServiceConnection;

/**
 * A connection that ServiceBinder binds and unbinds directly, never tracking it.
 */
public interface GuardedServiceConnection extends ServiceConnection {

}
