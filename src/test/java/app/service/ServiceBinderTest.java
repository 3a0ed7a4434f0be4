/*
 * Checks how ServiceBinder records bindings in its connections map. A successful bind adds the
 * connection and unbind removes it, while a bind that returns false or throws leaves nothing
 * behind. A stopped package is refused before any platform bind, and a GuardedServiceConnection is
 * bound and unbound without being recorded. Robolectric's shadow application reports which
 * connections the platform saw bound or unbound.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import common.GuardedServiceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ServiceBinderTest {

    /**
     * The callbacks do nothing; only the connection's identity matters to the map.
     */
    static class Plain implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Adds only the marker interface, so any difference from Plain comes from it.
     */
    static class Guarded extends Plain implements GuardedServiceConnection {
    }

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowApplication shadowApp = shadowOf(app);
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty binder.
     */
    final ServiceBinder binder = new ServiceBinder();

    static Intent intent(String packageName) {
        // An explicit component in the given package; an uninstalled package still binds, so only
        // the flags of an installed package can refuse it.
        return new Intent().setComponent(new ComponentName(packageName, packageName + ".Service"));
    }

    @Test
    public void bindIsTrackedUntilUnbound() {
        Plain connection = new Plain();
        assertTrue(binder.bind(app, intent("com.example.unknown"), connection, Context.BIND_AUTO_CREATE));
        assertTrue(binder.connections.containsKey(connection));
        assertTrue(shadowApp.getBoundServiceConnections().contains(connection));

        Plain withExecutor = new Plain();
        // Runnable::run runs callbacks inline; the executor path is recorded the same way.
        assertTrue(binder.bindInternal(app, "caller", intent("com.example.unknown"), withExecutor, Context.BIND_AUTO_CREATE, Runnable::run));
        assertTrue(binder.connections.containsKey(withExecutor));

        binder.unbind(app, connection);
        assertFalse(binder.connections.containsKey(connection));
        assertTrue(shadowApp.getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void failedBindIsRolledBack() {
        Intent refused = intent("com.example.refused");
        // Marks the component so that the shadow's bindService returns false.
        shadowApp.declareComponentUnbindable(refused.getComponent());
        assertFalse(binder.bind(app, refused, new Plain(), Context.BIND_AUTO_CREATE));
        assertTrue(binder.connections.isEmpty());

        // Every later bindService now throws; the exception reaches the caller and the map stays
        // empty.
        shadowApp.setThrowInBindService(new SecurityException("denied"));
        try {
            binder.bind(app, intent("com.example.other"), new Plain(), Context.BIND_AUTO_CREATE);
            fail();
        } catch (SecurityException expected) {
        }
        assertTrue(binder.connections.isEmpty());
    }

    @Test
    public void stoppedPackageIsRefused() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.stopped";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // A package installed with FLAG_STOPPED set is refused, and the empty bound list shows
        // that no platform bind was attempted.
        info.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(info);

        assertFalse(binder.bind(app, intent(info.packageName), new Plain(), Context.BIND_AUTO_CREATE));
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
        assertTrue(binder.connections.isEmpty());
    }

    @Test
    public void guardedConnectionIsNeverTracked() {
        Guarded connection = new Guarded();
        assertTrue(binder.bind(app, intent("com.example.unknown"), connection, Context.BIND_AUTO_CREATE));
        assertTrue(binder.connections.isEmpty());
        // One platform binding shows that the guarded connection was bound, just not recorded.
        assertEquals(1, shadowApp.getBoundServiceConnections().size());
        binder.unbind(app, connection);
        assertTrue(shadowApp.getUnboundServiceConnections().contains(connection));
    }
}
