/*
 * Walks the user tab: its name, card number, balance and first page of purchases, a purchase
 * detail, the full purchase list, and three web pages opened from its buttons, each left again
 * with back. The back helper checks that the same UserInfoFragment instance returns with its title
 * and with the back button hidden. Four added purchases and the two seeded ones make six in all,
 * of which the tab shows the first PAGE_SIZE, newest first.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.Purchase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.AppTestBase;
import stubserver.StubServer;

public class UserInfoFragmentTest extends AppTestBase {

    @Test
    public void userTabShowsUserAndFirstPurchasesAndOpensDetailListAndPages() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.addPurchase("Tea " + i, 100);
        }
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The tab is tapped only after the user has loaded into the activity.
        await(() -> main.user != null);
        tap(main.findViewById(R.id.linearLayoutButtonUser));
        shadowOf(Looper.getMainLooper()).idle();
        UserInfoFragment user = (UserInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        await(() -> user.purchaseAdapter.getCount() == UserInfoFragment.PAGE_SIZE);
        assertEquals(StubServer.USER_NAME, user.userNameView.getText().toString());
        assertEquals("Card No. " + StubServer.CARD_NO, user.cardNoView.getText().toString());
        assertEquals("1,000", user.balanceView.getText().toString());
        // Newest first: Tea 3 was added last, so row 1, opened below, is Tea 2.
        assertEquals("Tea 3", ((Purchase) user.purchaseAdapter.getItem(0)).getName());

        ListView listView = user.getView().findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(listView).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseDetailFragment detail = (PurchaseDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // Opened from the user tab, the detail carries navigation mode 5.
        assertEquals(5, detail.navigationMode);
        assertEquals("Tea 2", detail.goodNameView.getText().toString());
        assertEquals("Purchase Details", main.titleView.getText().toString());
        back(main, user);

        // Shown again, the page empties its list at once; the replies are held back meanwhile.
        synchronized (server) {
            screen.pause().resume();
            // The count is read inside the block, so a reply cannot refill the list before the
            // check.
            assertEquals(0, listView.getCount());
        }
        await(() -> user.purchaseAdapter.getCount() == UserInfoFragment.PAGE_SIZE);

        tap(main.findViewById(R.id.buttonPurchaseListDetail));
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseListFragment list = (PurchaseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        assertEquals(3, list.navigationMode);
        // The full list shows all six purchases, four added and two seeded, with navigation mode
        // 3.
        await(() -> list.adapter.getCount() == 6);
        back(main, user);
        // The list replaced the user tab, which asks again; its replies come before the test ends.
        await(() -> user.purchaseAdapter.getCount() == UserInfoFragment.PAGE_SIZE);

        // Each button opens a WebViewFragment in mode 3 that loads the page at the same index in
        // pages, and back returns to the tab.
        int[] buttons = {R.id.buttonUserInfo, R.id.buttonTermsOfUse, R.id.buttonPrivacyPolicy};
        String[] pages = {"userinfo", "guide/3", "guide/4"};
        for (int i = 0; i < buttons.length; i++) {
            tap(main.findViewById(buttons[i]));
            shadowOf(Looper.getMainLooper()).idle();
            WebViewFragment web = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
            assertEquals(3, web.navigationMode);
            assertEquals("https://paycard.example/" + pages[i], shadowOf(web.webView).getLastLoadedUrl());
            back(main, user);
        }
    }

    /** The back key returns to the user tab with its toolbar. */
    private static void back(MainActivity main, UserInfoFragment user) {
        main.onBackPressed();
        // Idling runs the pending pop before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(user, main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container));
        assertEquals("My Page", main.titleView.getText().toString());
        assertEquals(View.INVISIBLE, main.backButton.getVisibility());
    }
}
