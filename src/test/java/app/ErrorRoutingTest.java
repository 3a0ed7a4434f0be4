/*
 * Drives each server error kind through all nine screens that call the server, and checks where
 * each one ends: logout, the terms screen, the install dialog, a toast with the server's text, or
 * a check-network toast. route opens a fresh MainActivity for each screen and waits out its
 * startup calls. It then applies a fault just before the screen's own call, runs the check on
 * whichever activity is showing, and applies a mend so the next screen starts clean. One test
 * instead feeds a version error straight into the callbacks of fragments that were never attached.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.LoginActivity;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.activities.TermsOfUseActivity;
import com.rensadex.break_time_card.models.GetNewsDetailResponse;
import com.rensadex.break_time_card.models.GetNewsListResponse;
import com.rensadex.break_time_card.models.GetPurchaseListResponse;
import com.rensadex.break_time_card.models.GetQrcodeResponse;
import com.rensadex.break_time_card.models.GetUserInfoResponse;
import com.rensadex.break_time_card.models.responses.PostPurchaseResponse;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.network.ParsedCallback;
import app.ui.CaptureFragment;
import app.ui.NewsFragment;
import app.ui.PayFragment;
import app.ui.PurchaseListFragment;
import app.ui.ScanResultFragment;
import app.ui.UserInfoFragment;
import app.util.AccessTokenStore;
import app.util.ClickGuard;
import stubserver.StubServer;

/** Each error kind, met by every screen's server calls, reaches its result. */
public class ErrorRoutingTest extends AppTestBase {
    /**
     * Expected toasts: index 0 for an expired login, index 1 for changed terms.
     */
    private static final String[] TEXT = {"Your login has expired. Please log in again.",
            "The terms of use have changed. Please read and agree to them."};

    /**
     * Fault and mend receive the activity to act on, and check receives the one left showing; all
     * may throw, so they can wait and assert.
     */
    interface Step {
        void run(Activity shown) throws Exception;
    }

    @Test
    public void authErrorLogsOut() throws Exception {
        // The logout clears the token, so the mend issues a new one for the next screen.
        route(a -> AccessTokenStore.token = "expired", a -> AccessTokenStore.token = server.newToken(), shown -> {
            // The showing screen must finish, and only then is the login start checked.
            await(shown::isFinishing);
            assertStarted(shown, LoginActivity.class, TEXT[0]);
            assertNull(AccessTokenStore.token);
        });
    }

    @Test
    public void termsOfUseOpensTerms() throws Exception {
        route(a -> server.setTermsAgreed(false), a -> server.setTermsAgreed(true), shown -> {
            // Waits until some activity has been started before checking that it is the terms
            // screen.
            await(() -> shadowOf(shown).peekNextStartedActivity() != null);
            assertStarted(shown, TermsOfUseActivity.class, TEXT[1]);
        });
    }

    @Test
    public void versionErrorShowsInstallDialogWhoseOkOpensInstallUrl() throws Exception {
        // A minimum of 99 is above the app's version, so each call gets a version error; the mend
        // sets the minimum back to 1.0.
        route(a -> server.setMinimumVersion("99"), a -> server.setMinimumVersion("1.0"), shown -> {
            FragmentManager manager = ((AppCompatActivity) shown).getSupportFragmentManager();
            await(() -> manager.findFragmentByTag("InstallDialogFragment") != null);
            // The dialog is reached through its fragment's tag; its OK button must then open an
            // activity whose data is the install URL.
            AlertDialog dialog = (AlertDialog) ((DialogFragment) manager.findFragmentByTag("InstallDialogFragment")).getDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(StubServer.INSTALL_URL, shadowOf(shown).getNextStartedActivity().getDataString());
        });
    }

    @Test
    public void versionErrorAfterItsScreenIsGoneIsDropped() {
        // These fragments are created but never attached, so each callback gets a reply with no
        // screen behind it.
        PayFragment pay = new PayFragment();
        UserInfoFragment user = new UserInfoFragment();
        NewsFragment news = new NewsFragment();
        // Each row pairs a callback with the model class its reply is parsed into.
        Object[][] calls = {{pay.balanceCallback, GetUserInfoResponse.class}, {pay.qrcodeCallback, GetQrcodeResponse.class},
                {user.userInfoCallback, GetUserInfoResponse.class}, {user.purchaseListCallback, GetPurchaseListResponse.class},
                {new PurchaseListFragment().responseCallback, GetPurchaseListResponse.class},
                {news.newsDetailCallback, GetNewsDetailResponse.class}, {news.newsListCallback, GetNewsListResponse.class},
                {new ScanResultFragment().purchaseCallback, PostPurchaseResponse.class}};
        // error_code 3 is ERROR_VERSION; the test passes if no callback throws.
        for (Object[] call : calls) {
            ((ParsedCallback) call[0]).onSuccess(new Gson().fromJson("{\"error_code\":3}", (Class<?>) call[1]));
        }
    }

    @Test
    public void otherErrorToastsServerText() throws Exception {
        // Every reply carries this error text until the mend clears it with null.
        route(a -> server.setFailure("Service down"), a -> server.setFailure(null), shown -> toasted(shown, "Service down"));
    }

    @Test
    public void noReplyToastsCheckNetwork() throws Exception {
        // With the server stopped, no reply comes; the mend restarts the server and puts its new
        // address in the breaktimecard.baseUrl property.
        route(a -> server.stop(), a -> System.setProperty("breaktimecard.baseUrl", server.start()),
                shown -> toasted(shown, shown.getString(R.string.message_check_network_status)));
    }

    private static void assertStarted(Activity shown, Class<?> screen, String toast) throws Exception {
        // Reads, and so removes, the next started activity, then compares its class name.
        assertEquals(screen.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        toasted(shown, toast);
    }

    /** The toast shows and the progress overlay is gone. */
    private static void toasted(Activity shown, String toast) throws InterruptedException {
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The overlay must be hidden once the error is handled, whether it is GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, shown.findViewById(R.id.layoutModalProgress).getVisibility());
    }

    /** Opens each screen, makes the fault just before its call and checks what it shows. */
    private void route(Step fault, Step mend, Step check) throws Exception {
        // Screens 1 to 5 are these taps in order: the user tab, the balance update, the pay tab,
        // the purchase list and the news tab.
        int[] taps = {R.id.linearLayoutButtonUser, R.id.buttonUpdateBalance, R.id.imageTopbuttonPay,
                R.id.buttonPurchaseList, R.id.linearLayoutButtonInfo};
        Looper looper = Looper.getMainLooper();
        // Screen 0 is the user tab's purchases, 1 to 5 the taps, 6 a news row, 7 the scanner's
        // good lookup and 8 the buy button.
        for (int screen = 0; screen < 9; screen++) {
            // A fresh activity each time, since the auth check leaves the previous one finishing.
            MainActivity main = startMain();
            // A push token on the server and a badge count of 2 mark the startup calls as done, so
            // the fault meets only the screen's own call.
            await(() -> server.pushToken() != null && "2".contentEquals(main.noticeBadgeView.getText()));
            Activity shown = main;
            // Clears older toasts so that only a toast from this screen can satisfy the check.
            ShadowToast.reset();
            if (screen == 0) { // first, while nothing else is in flight: the user tab's purchases
                synchronized (server) { // holds the server's replies back while the tab opens
                    tap(main.userButtonLayout);
                    shadowOf(looper).idle();
                }
                // Busy-waits without idling until a held reply has posted work to the main looper;
                // that work stays queued, so the fault set next is in place before the purchases
                // call its handling makes.
                long end = System.currentTimeMillis() + 10000;
                while (shadowOf(looper).isIdle()) {
                    assertTrue(System.currentTimeMillis() < end);
                    Thread.sleep(5);
                }
                fault.run(main);
            } else if (screen <= taps.length) {
                // The fault comes before the tap, so the tap's call is the first to meet it.
                fault.run(main);
                tap(main.findViewById(taps[screen - 1]));
            } else if (screen == 6) { // a news row
                tap(main.infoButtonLayout);
                // Three rows show that the news list has loaded before the fault is set.
                await(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof NewsFragment
                        && ((NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container)).adapter.getCount() == 3);
                fault.run(main);
                // performItemClick skips tap, so the click guard's interval is waited out by hand;
                // row 1 is the second item.
                shadowOf(looper).idleFor(Duration.ofMillis(ClickGuard.CLICK_INTERVAL_MS));
                ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 1, 1);
            } else { // the scanner's lookup (7), the scan result's buy button (8)
                tap(main.findViewById(R.id.imageTopbuttonScan));
                // Robolectric does not launch activities, so the capture screen is built from the
                // intent that main started.
                QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class,
                        shadowOf(main).getNextStartedActivity()).setup().get();
                shown = capture;
                shadowOf(looper).idle();
                // Taking the permission request off the queue leaves the next started activity to
                // be the one the error opens.
                shadowOf(capture).getNextStartedActivity(); // the camera permission request
                FragmentManager screens = capture.getSupportFragmentManager();
                if (screen == 7) {
                    // For screen 7 the fault comes before the scan, so the good lookup meets it.
                    fault.run(capture);
                }
                ((CaptureFragment) screens.findFragmentById(R.id.layout_QR_fragment_container)).scanner.read(StubServer.QR_COFFEE);
                if (screen == 8) {
                    // Screen 8 waits for the result screen's view so its buy button exists, then
                    // faults only the purchase.
                    await(() -> screens.findFragmentById(R.id.layout_QR_fragment_container) instanceof ScanResultFragment
                            && screens.findFragmentById(R.id.layout_QR_fragment_container).getView() != null);
                    fault.run(capture);
                    tap(((ScanResultFragment) screens.findFragmentById(R.id.layout_QR_fragment_container)).purchaseButton);
                }
            }
            try {
                check.run(shown);
            } catch (AssertionError e) {
                // Names the failing screen in the assertion message.
                throw new AssertionError("screen " + screen, e);
            }
            // The mend always gets main, even when the capture screen was showing.
            mend.run(main);
        }
    }
}
