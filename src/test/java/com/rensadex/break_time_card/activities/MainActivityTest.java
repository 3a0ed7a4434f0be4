/*
 * Robolectric tests of MainActivity's tab bar, overlays, back handling and scanner results.
 * assertTab checks the current tab id, the highlighted tab text, the fragment in the container,
 * the toolbar title and the logo in one call. Tests tap or select a tab and then idle the main
 * looper, so that fragment transactions commit. They wait for the server's replies before
 * recreating or leaving the activity.
 */
package com.rensadex.break_time_card.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensadex.app.break_time_card.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.AppTestBase;
import app.ui.NewsDetailFragment;
import app.ui.NewsFragment;
import app.ui.PayFragment;
import app.ui.UserInfoFragment;
import app.ui.WebViewFragment;

public class MainActivityTest extends AppTestBase {
    /**
     * TABS and TAB_TEXTS are parallel arrays: index i holds a tab's button and its label, so their
     * order must match.
     */
    private static final int[] TABS = {R.id.linearLayoutButtonPay, R.id.linearLayoutButtonCharge,
            R.id.linearLayoutButtonInfo, R.id.linearLayoutButtonUser};
    private static final int[] TAB_TEXTS = {R.id.textViewPay, R.id.textViewCharge,
            R.id.textViewInfo, R.id.textViewUser};

    /** Only tab is highlighted, its fragment shown, the toolbar titled (0: the pay tab's logo). */
    private static void assertTab(MainActivity main, int tab, Class<?> fragment, int title) {
        assertEquals(tab, main.currentTabId);
        // Every label is checked. For the charge tab, only i=1 must be drawn in colorWhiteActive
        // and the other three must not.
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(TABS[i] == tab, main.getColor(R.color.colorWhiteActive)
                    == ((TextView) main.findViewById(TAB_TEXTS[i])).getCurrentTextColor());
        }
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container)));
        // A title of 0 expects an empty title and a visible logo; any other id expects that string
        // with the logo hidden.
        assertEquals(title == 0 ? "" : main.getString(title), main.titleView.getText().toString());
        assertEquals(title == 0 ? View.VISIBLE : View.INVISIBLE, main.logoView.getVisibility());
    }

    @Test
    public void tabsSwitchAndSurviveRecreationAndThePushTokenIsPosted() throws Exception {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTab(main, R.id.linearLayoutButtonPay, PayFragment.class, 0);
        // Waits until the push token has reached the server and the user has loaded before any tab
        // switch.
        await(() -> server.pushToken() != null && main.user != null);

        tap(main.chargeButtonLayout);
        idleMainLooper();
        assertTab(main, R.id.linearLayoutButtonCharge, WebViewFragment.class, R.string.title_charge);
        tap(main.infoButtonLayout);
        idleMainLooper();
        assertTab(main, R.id.linearLayoutButtonInfo, NewsFragment.class, R.string.title_news);
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // Waits until the news list has filled, so its reply is not left pending.
        await(() -> news.adapter.getCount() > 0);
        tap(main.userButtonLayout);
        idleMainLooper();
        assertTab(main, R.id.linearLayoutButtonUser, UserInfoFragment.class, R.string.title_edit_user);
        // Replies still on their way would reach the fragments that recreation drops.
        awaitUserTabReplies(main);

        // The current tab must survive recreation, so the user tab comes back rather than the pay
        // tab the activity starts on.
        controller.recreate();
        assertTab(controller.get(), R.id.linearLayoutButtonUser, UserInfoFragment.class,
                R.string.title_edit_user);
    }

    @Test
    public void backGoesThroughTheOverlaysListenerAndScannerResultsSelectTheirTab() throws Exception {
        MainActivity main = startMain();
        NewsDetailFragment detail = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putString("argNewsTitle", "Title");
        detail.setArguments(args);
        // The detail goes on the overlay container and the back stack, so back pops it instead of
        // finishing the activity.
        main.getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_container_overlay, detail, null).addToBackStack(null).commit();
        idleMainLooper();
        assertEquals("Title", ((TextView) detail.getView()
                .findViewById(R.id.textViewNotificationTitle)).getText().toString());
        // While the detail is shown, the toolbar carries the news title.
        assertEquals(main.getString(R.string.title_news), main.titleView.getText().toString());

        main.onBackPressed();
        idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay));
        assertFalse(main.isFinishing());

        tap(main.findViewById(R.id.imageTopbuttonScan));
        // The scan button starts an activity; its intent is reused to deliver each result.
        Intent scan = shadowOf(main).getNextStartedActivity();
        // A result of "charge" selects the charge tab, and "purchase_list" selects the user tab.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "charge"));
        idleMainLooper();
        assertTab(main, R.id.linearLayoutButtonCharge, WebViewFragment.class, R.string.title_charge);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "purchase_list"));
        idleMainLooper();
        assertTab(main, R.id.linearLayoutButtonUser, UserInfoFragment.class, R.string.title_edit_user);
        awaitUserTabReplies(main);

        // With no overlay left, the toolbar's back button finishes the activity.
        main.backButton.performClick();
        assertTrue(main.isFinishing());
    }
}
