/*
 * Robolectric test of the web view client used by the charge tab and by the terms screen. A
 * charge-complete link is let through and plays the payment sound. A failed load swaps in the
 * bundled network-error page and hides the progress overlay. With no network, both clients stop
 * the load and show a toast instead of playing. The steps must stay in this order, because the
 * MediaPlayer create listener counts every player made after it is set.
 */
package app.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.TermsOfUseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.AppTestBase;
import app.ui.WebViewFragment;

public class AppWebViewClientTest extends AppTestBase {
    private static final String COMPLETE = "https://service.example/charge/complete?amount=500";

    @Test
    public void chargeCompletePlaysSoundFailedLoadShowsErrorPageNoNetworkToastsAndStops()
            throws Exception {
        MainActivity main = startMain();
        tap(main.chargeButtonLayout);
        // Idling commits the tab's fragment transaction, so the container holds the
        // WebViewFragment.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container)).webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before the link is handled, so the player it creates is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // False means the WebView loads the page itself while the app reacts to it.
        assertFalse(client.shouldOverrideUrlLoading(web, COMPLETE));
        // The sound starts from main-looper work that runs within 300 ms of the link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
                + R.raw.payment), players.get(0).getDataSource());

        // The page is started first so that the error follows a load in progress; the progress
        // overlay must end INVISIBLE.
        client.onPageStarted(web, COMPLETE, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", COMPLETE);
        assertEquals("file:///android_asset/network_error.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, main.modalProgressLayout.getVisibility());

        // A DISCONNECTED active network is what both clients see from here on.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        int[] stops = {0};
        // Both clients get this same probe, so a count of 2 means each one stopped the load once.
        WebView probe = new WebView(main) {
            @Override
            public void stopLoading() {
                stops[0]++;
            }
        };
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        WebViewClient termsClient = shadowOf((WebView) terms.findViewById(R.id.webView)).getWebViewClient();
        // Taken as a baseline, since earlier steps may already have shown toasts.
        int toasts = ShadowToast.shownToastCount();
        for (WebViewClient each : new WebViewClient[] {client, termsClient}) {
            // True here means the link is not loaded while offline.
            assertTrue(each.shouldOverrideUrlLoading(probe, COMPLETE));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, stops[0]);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.message_check_network_status), ShadowToast.getTextOfLatestToast());
        // Still one player: offline, the complete link plays no sound.
        assertEquals(1, players.size());
    }
}
