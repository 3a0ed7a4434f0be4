package com.rensadex.break_time_card.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensadex.app.break_time_card.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.WebViewFragment;
import app.util.AccessTokenStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("breaktimecard.baseUrl", server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("breaktimecard.baseUrl");
    }

    private static WebView openChargeTab(MainActivity activity) {
        activity.selectTab(R.id.linearLayoutButtonCharge);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment fragment =
                (WebViewFragment) activity.m().X(R.id.layout_fragment_container);
        return fragment.webView;
    }

    @Test
    public void chargeTabLoadsTheChargePageAndFollowsTheAppLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WebView webView = openChargeTab(activity);
        assertEquals("https://service.example/charge", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.title_charge), activity.titleView.getText().toString());

        // return?target=pay goes back to the pay tab with the page's message
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "break-time-card-app://return?target=pay&msg=Charged"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.linearLayoutButtonPay, activity.currentTabId);
        assertEquals("Charged", ShadowToast.getTextOfLatestToast());

        // error?msg= logs out to the login screen
        AccessTokenStore.token = "token";
        webView = openChargeTab(activity);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "break-time-card-app://error?msg=Signed%20out");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Signed out", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(AccessTokenStore.isLoggedIn());
    }

    @Test
    public void termsScreenClosesOnTheDismissLink() {
        TermsOfUseActivity activity =
                Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://service.example/terms", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "break-time-card-app://dismiss?target=terms");
        assertTrue(activity.isFinishing());
    }
}
