/*
 * Exercises the pay tab and the purchase history screens against the stub server. The first test
 * reads the card number, balance and update time, charges points at the server and refreshes,
 * checks the intent that starts the scanner, and opens and leaves the purchase list. The second
 * adds ten purchases to the seeded ones, pages the list by scrolling, opens a row's detail and
 * shares it as a PNG through a file provider, then goes back and pulls to refresh. Each server
 * reply is awaited before its screen is left, so no reply lands after a test ends.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.Purchase;
import com.rensadex.break_time_card.models.User;

import java.io.File;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import app.AppTestBase;
import app.network.HttpClients;
import stubserver.StubServer;

public class PayAndPurchasesTest extends AppTestBase {

    @Test
    public void payTabShowsCardAndBalanceRefreshesAndOpensScannerAndList() throws Exception {
        MainActivity main = startMain();
        PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        assertEquals("Card No. " + StubServer.CARD_NO, pay.cardNoView.getText().toString());
        // The seeded 1000 points are shown with a thousands separator.
        assertEquals("1,000", pay.balanceView.getText().toString());
        // Only the shape of the time is checked, a four-digit year followed by month, day, hours
        // and minutes, since the value depends on when the test runs.
        assertTrue(pay.updatedView.getText().toString()
                .matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d updated"));

        // Charges the card at the stub server, outside the app, so the shown balance stays 1,000
        // until the update button asks again; 1000 + 1000000 gives 1,001,000.
        new URL(System.getProperty(HttpClients.BASE_URL_PROPERTY) + "/charge/complete?amount=1000000")
                .openStream().close();
        tap(main.findViewById(R.id.buttonUpdateBalance));
        await(() -> "1,001,000".equals(pay.balanceView.getText().toString()));

        tap(main.findViewById(R.id.imageTopbuttonScan));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scanner is started for a result with request code 3000, and the user in its extra
        // already carries the refreshed total of 1001000 points.
        assertEquals(3000, scan.requestCode);
        assertEquals(QRCodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        User user = scan.intent.getParcelableExtra(main.getString(R.string.arg_param_user_info));
        assertEquals(1001000, user.getPoint());

        tap(main.findViewById(R.id.buttonPurchaseList));
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseListFragment list = (PurchaseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // Opened from the pay tab, the list carries navigation mode 4.
        assertEquals(4, list.navigationMode);
        assertEquals("Purchase History", main.titleView.getText().toString());
        // Each screen's reply is awaited before it is left, and before the test ends.
        await(() -> list.adapter.getCount() > 0);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops the list and shows the pay tab again, which asks for the balance again,
        // empties the title and shows the logo.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof PayFragment);
        await(() -> "1,001,000".equals(pay.balanceView.getText().toString()));
        assertEquals("", main.titleView.getText().toString());
        assertEquals(View.VISIBLE, main.logoView.getVisibility());
    }

    @Test
    public void listPagesOnScrollAndRowDetailSharesPng() throws Exception {
        // Ten added purchases and the two seeded ones make twelve: the first page holds ten, and
        // scrolling to row 9 loads a short second page of two, which sets isLastPage.
        for (int i = 0; i < 10; i++) {
            server.addPurchase("Tea " + i, 100 + i);
        }
        MainActivity main = startMain();
        tap(main.findViewById(R.id.buttonPurchaseList));
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseListFragment list = (PurchaseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        await(() -> list.adapter.getCount() == 10);
        ListView listView = list.getView().findViewById(R.id.listView);
        listView.setSelection(9);
        await(() -> list.adapter.getCount() == 12 && list.isLastPage);
        // Rows run newest first, so the last row, index 11, is the seeded "Coffee".
        assertEquals("Coffee", ((Purchase) list.adapter.getItem(11)).getName());

        // A second passes on the main looper's clock, so the row click is not counted as a repeat
        // of the earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(listView).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseDetailFragment detail = (PurchaseDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // The detail replaces the list in the main container with navigation mode 3; row 0 is Tea
        // 9, the last added and twelfth purchase, hence receipt R000012.
        assertEquals(3, detail.navigationMode);
        assertEquals("Tea 9", detail.goodNameView.getText().toString());
        assertEquals("Receipt No. R000012", detail.purchaseNumberView.getText().toString());
        assertEquals("Purchase Details", main.titleView.getText().toString());

        // Sharing writes the receipt image to images/shared_image.png under the cache directory
        // and sends it as a content URI under the package's fileprovider authority.
        tap(main.findViewById(R.id.imageButtonShare));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(main.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(new File(main.getCacheDir(), "images/shared_image.png").length() > 0);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back returns the same list instance, not a new one, and the back button stays visible.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) == list);
        assertEquals("Purchase History", main.titleView.getText().toString());
        assertEquals(View.VISIBLE, main.backButton.getVisibility());

        // A pull empties the list at once and loads the first page again.
        refreshListener(list.getView()).onRefresh();
        assertEquals(0, listView.getCount());
        // The refresh restarts at page one, so ten rows come back, not all twelve.
        await(() -> list.adapter.getCount() == 10);
    }
}
