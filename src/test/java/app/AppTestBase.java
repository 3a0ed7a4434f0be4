/*
 * Gives every app test a fresh stub server and a logged-in user before it runs, and undoes both
 * afterwards, so no test sees another test's server or token. Tests drive the activity through
 * await, which turns the main looper while OkHttp replies arrive on other threads. They tap
 * through tap, which advances the looper clock past the click guard so that consecutive taps are
 * not dropped. The remaining helpers reach into private state: the swipe layout's listener and the
 * user tab's purchase adapter.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.network.HttpClients;
import app.ui.UserInfoFragment;
import app.util.AccessTokenStore;
import app.util.ClickGuard;
import stubserver.StubServer;

/**
 * Runs the app against a fresh stub server with a logged-in user: the server, the base URL
 * setting, the user's token, and the sounds Robolectric's MediaPlayer is told of: each a minute
 * long, so a sound that was started still plays when a test checks it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // Points the HTTP client at this run's server; start returns the address the server
        // listens on.
        System.setProperty(HttpClients.BASE_URL_PROPERTY, server.start());
        AccessTokenStore.token = server.newToken();
        // The clock starts again in each test, but the click guard's last tap stays from the last.
        Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, hence the null target; setting it to minus one interval makes a tap
        // at clock zero already one full interval later.
        lastClick.setLong(null, -ClickGuard.CLICK_INTERVAL_MS);
        for (int sound : new int[] {R.raw.qr, R.raw.alert, R.raw.payment}) {
            // MediaInfo gives a 60000 ms duration and a zero preparation delay, so preparing
            // completes at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + R.class.getPackage().getName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the setting and the token keeps the next test from inheriting this run's
        // stopped server.
        System.clearProperty(HttpClients.BASE_URL_PROPERTY);
        AccessTokenStore.token = null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling before the first check runs work that is already queued; the 20 ms sleep lets
        // replies on the HTTP threads post their callbacks before the next idle.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A user's tap: past the click guard's window after the last one. */
    public static void tap(View view) {
        // idleFor moves the looper clock a full interval and runs whatever falls due, so this tap
        // never lands inside the guard's window of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.CLICK_INTERVAL_MS));
        view.performClick();
    }

    /** What a pull on the screen's swipe layout calls. */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener(View screen) throws Exception {
        // The listener is private in SwipeRefreshLayout, so it is read by reflection from the view
        // with id swipeRefresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefresh));
    }

    /**
     * Waits for the user tab's replies, its user info and then its purchases, so that none comes
     * after the tab is left or the test ends, into a dropped fragment or the next test.
     */
    protected static void awaitUserTabReplies(MainActivity main) throws InterruptedException {
        UserInfoFragment user = (UserInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // A non-empty purchase adapter marks the arrival of the last of the two replies.
        await(() -> user.purchaseAdapter.getCount() > 0);
    }

    /** MainActivity on its pay tab, once the user's info has arrived. */
    protected static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs create, start and resume before the wait begins.
        await(() -> main.user != null);
        return main;
    }
}
