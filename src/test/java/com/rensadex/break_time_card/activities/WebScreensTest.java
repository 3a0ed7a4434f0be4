/*
 * Robolectric tests of the screens built on WebView: the charge tab, a page pushed over the user
 * tab, and the terms screen. Each test drives the page's WebViewClient directly with the app's
 * break-time-card-app links and checks where the app goes. A return link selects a tab and shows a
 * toast with the message. An error link logs out to the login screen. A dismiss link closes the
 * terms screen. Back walks the page's history before popping the page.
 */
package com.rensadex.break_time_card.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.rensadex.app.break_time_card.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;
import app.ui.PayFragment;
import app.ui.UserInfoFragment;
import app.ui.WebViewFragment;
import app.util.AccessTokenStore;

public class WebScreensTest extends AppTestBase {

    private static WebView openChargeTab(MainActivity activity) {
        tap(activity.chargeButtonLayout);
        // Idling commits the tab switch, so the container holds the WebViewFragment.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment fragment =
                (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        return fragment.webView;
    }

    @Test
    public void chargeTabLoadsTheChargePageAndFollowsTheAppLinks() throws Exception {
        MainActivity activity = startMain();

        WebView webView = openChargeTab(activity);
        assertEquals("https://service.example/charge", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.title_charge), activity.titleView.getText().toString());

        // return?target=pay goes back to the pay tab with the page's message
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "break-time-card-app://return?target=pay&msg=Charged"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.linearLayoutButtonPay, activity.currentTabId);
        assertEquals("Charged", ShadowToast.getTextOfLatestToast());
        // The pay tab's balance reply would otherwise reach it after the charge tab replaced it.
        PayFragment pay = (PayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // The server's balance is shown as 1,000.
        await(() -> "1,000".equals(pay.balanceView.getText().toString()));

        // error?msg= logs out to the login screen
        webView = openChargeTab(activity);
        // The message is URL-encoded, and the toast shows it decoded, with %20 as a space.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "break-time-card-app://error?msg=Signed%20out");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Signed out", ShadowToast.getTextOfLatestToast());
        // Logging out finishes MainActivity and clears the stored token.
        assertTrue(activity.isFinishing());
        assertFalse(AccessTokenStore.isLoggedIn());
    }

    @Test
    public void backFromAPagePushedOverTheUserTabRestoresTheUserTab() throws Exception {
        MainActivity activity = startMain();
        tap(activity.userButtonLayout);
        shadowOf(Looper.getMainLooper()).idle();
        // The replies are awaited so they do not reach the user fragment after the page replaces
        // it.
        awaitUserTabReplies(activity);
        // The terms-of-use button pushes a WebViewFragment into the same container.
        tap(activity.findViewById(R.id.buttonTermsOfUse));
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        assertEquals("https://paycard.example/guide/3", shadowOf(page.webView).getLastLoadedUrl());
        // Finishing the page load shows the toolbar's back button.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "");
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());

        // back goes through the page's history first, then pops the page
        shadowOf(page.webView).setCanGoBack(true);
        activity.onBackPressed();
        // With history available, back calls goBack once and leaves the page in place.
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        shadowOf(page.webView).setCanGoBack(false);
        // Without history, back pops the page: the user tab, its title and the hidden back button
        // return, and the activity stays open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof UserInfoFragment);
        assertEquals(activity.getString(R.string.title_edit_user), activity.titleView.getText().toString());
        assertEquals(View.INVISIBLE, activity.backButton.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsScreenClosesOnTheDismissLink() {
        TermsOfUseActivity activity =
                Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The terms page loads during setup.
        assertEquals("https://service.example/terms", shadowOf(webView).getLastLoadedUrl());

        // The dismiss link finishes the activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "break-time-card-app://dismiss?target=terms");
        assertTrue(activity.isFinishing());
    }
}
