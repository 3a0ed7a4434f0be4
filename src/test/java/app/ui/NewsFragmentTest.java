/*
 * Drives the news screen end to end against the stub server: opening it from the info button,
 * checking the title, the unread badge and each row's unread dot, pulling to refresh, opening rows
 * into the overlay detail, closing it by its button and by back, and ending with a refresh the
 * server fails. Helpers turn each row's unread dot into a string of 0 and 1 marks, tap rows once
 * the click guard's interval has passed, and read a TextView's text. All steps share one activity
 * and one refresh listener, so order matters: items read in one step come back read from the next
 * refresh.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;
import app.util.ClickGuard;

public class NewsFragmentTest extends AppTestBase {

    @Test
    public void listRefreshOpenDetailMarksReadLowersBadgeAndCloses() throws Exception {
        MainActivity main = startMain();
        tap(main.infoButtonLayout);
        // The fragment is committed asynchronously after the tap, so it is awaited before the cast
        // below.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof NewsFragment);
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        await(() -> news.adapter.getCount() == 3);
        assertEquals(main.getString(R.string.title_news), main.titleView.getText().toString());
        // The badge counts unread items: two of the three seeded ones, matching the marks "0 1 1 "
        // below.
        assertEquals("2", main.noticeBadgeView.getText().toString());
        ListView list = news.getView().findViewById(R.id.listView);
        assertEquals("0 1 1 ", unreadMarks(news, list));

        SwipeRefreshLayout.OnRefreshListener refresh = refreshListener(news.getView());
        refresh.onRefresh();
        // A refresh empties the list at once, before any reply arrives, so the count is zero
        // straight after onRefresh and the reply refills it.
        assertEquals(0, list.getCount());
        await(() -> news.adapter.getCount() > 0);
        assertEquals(3, news.adapter.getCount());

        // Row 1 is the first unread item, so opening it lowers the badge from 2 to 1 and turns its
        // mark from 1 to 0.
        tapRow(list, 1);
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay) instanceof NewsDetailFragment);
        View detail = main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay).getView();
        assertEquals("New goods", text(detail, R.id.textViewNotificationTitle));
        assertEquals("Bento boxes are now on sale.", text(detail, R.id.textViewNotificationDescription));
        assertEquals("1", main.noticeBadgeView.getText().toString());
        assertEquals("0 0 1 ", unreadMarks(news, list));
        tap(detail.findViewById(R.id.imageButtonClose));
        // Idling runs the pending fragment removal, so the overlay lookup then returns null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay));

        tapRow(list, 2);
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay) instanceof NewsDetailFragment);
        // Reading the last unread item brings the count to zero, which hides the badge rather than
        // showing "0".
        assertEquals(View.GONE, main.noticeBadgeView.getVisibility());
        // Back closes only the overlay: the activity is not finishing and the news title stays.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.title_news), main.titleView.getText().toString());

        // The server keeps the read marks: a refresh shows every item read.
        refresh.onRefresh();
        await(() -> news.adapter.getCount() == 3);
        assertEquals("0 0 0 ", unreadMarks(news, list));

        // A refresh that the server answers with an error toasts its text and leaves an empty list.
        Throwable[] thrown = new Throwable[1];
        // An exception thrown on another thread while the failed reply is handled is caught here
        // instead of ending the run, and is checked once the handler is reset.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        server.setFailure("Service down");
        refresh.onRefresh();
        await(() -> "Service down".equals(ShadowToast.getTextOfLatestToast()));
        // The toast and the list's refresh are posted one after the other: wait for both.
        View empty = news.getView().findViewById(R.id.textViewDescriptionInfoListEmpty);
        await(() -> list.getCount() == 0 && empty.getVisibility() == View.VISIBLE);
        // Reset before asserting, so a failing assertion cannot leave this handler in place for
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(thrown[0]);
    }

    /**
     * Builds one mark per adapter row from its unread view: "1 " when it is visible, "0 "
     * otherwise, so three rows with the last two unread give "0 1 1 ". Each row is inflated fresh
     * with a null convertView, so the marks follow the adapter's current data and not the rows the
     * ListView happens to hold.
     */
    private static String unreadMarks(NewsFragment news, ListView list) {
        String marks = "";
        for (int i = 0; i < news.adapter.getCount(); i++) {
            marks += news.adapter.getView(i, null, list).findViewById(R.id.viewNewsUnread).getVisibility() == View.VISIBLE
                    ? "1 " : "0 ";
        }
        return marks;
    }

    /**
     * Moves the main looper's clock on by the click guard's interval first, so the click is not
     * dropped as a repeat of the previous tap. The position is also passed as the row id.
     */
    private static void tapRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.CLICK_INTERVAL_MS));
        list.performItemClick(null, position, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
