/*
 * Covers the payment QR overlay, the scanner activity, and the scan result and scan error screens,
 * all against the stub server. setUp starts the main activity for each test; openScanner takes the
 * intent the scan button sends and builds QRCodeCaptureActivity from it, while showGood and
 * scanError feed codes to the capture fragment's scanner and wait for the screen that follows.
 * Point balances change within a test as points are charged or goods are bought at the server, so
 * the order of calls decides which screen appears.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

import app.AppTestBase;
import app.network.HttpClients;
import app.network.NetworkApi;

import java.net.URL;
import java.time.Duration;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The payment QR, the scanner, the scan result and scan error screens against the stub server. */
public class ScanScreensTest extends AppTestBase {
    /**
     * Started anew for each test; openScanner reads the intent this activity started.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = startMain();
    }

    @Test
    public void paymentQrShowsServerCodeAndClosingRefreshesBalance() throws Exception {
        main.findViewById(R.id.imageTopbuttonPay).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay) instanceof QrCodeFragment);
        QrCodeFragment qr = (QrCodeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay);
        await(() -> qr.getView() != null);

        // The bitmap shown is decoded with ZXing's QR reader, so the test checks the drawn image
        // itself and not only the string the fragment holds.
        Bitmap bitmap = ((BitmapDrawable) qr.qrCodeView.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
        assertEquals(qr.qrCode, decoded);
        assertTrue(decoded.startsWith("BTC-PAY:" + StubServer.CARD_NO));
        assertEquals("1,000", qr.balanceView.getText().toString());

        // Points charged meanwhile show once the code is closed.
        new URL(System.getProperty(HttpClients.BASE_URL_PROPERTY) + "/charge/complete?amount=500").openStream().close();
        // Closing the overlay makes the pay tab ask for the balance again: 1000 + 500 shows as
        // 1,500.
        qr.closeButton.performClick();
        PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        await(() -> "1,500".equals(pay.balanceView.getText().toString()));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container_overlay) == null);
    }

    @Test
    public void unknownCodeShowsErrorThenBoughtGoodLeadsToPurchaseList() throws Exception {
        QRCodeCaptureActivity capture = openScanner();
        CaptureFragment scan = (CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container);

        // A code that matches no good only toasts; the capture fragment stays in its container,
        // which showGood relies on next.
        scan.scanner.read("NOT-A-GOOD");
        await(() -> "This QR code is not a good sold here.".equals(ShadowToast.getTextOfLatestToast()));

        // Counted first, so the check below shows that exactly one purchase was added at the
        // server.
        int purchases = server.purchaseCount();
        ScanResultFragment result = showGood(capture, StubServer.QR_COFFEE);
        assertEquals("Coffee", result.goodNameView.getText().toString());

        result.purchaseButton.performClick();
        await(() -> result.purchased);
        // 1000 - 120 = 880: the coffee takes 120 points, on screen and at the server alike.
        assertEquals("880", result.balancePointView.getText().toString());
        assertEquals(880, server.point());
        assertEquals(purchases + 1, server.purchaseCount());
        assertTrue(result.mediaPlayer.isPlaying());
        assertEquals(R.raw.payment, shadowOf(result.mediaPlayer).getSourceResId());

        // A second tap, once the good is bought, finishes the scanner with RESULT_OK and
        // "purchase_list" as its result.
        result.purchaseButton.performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent back = shadowOf(capture).getResultIntent();
        assertEquals("purchase_list", back.getStringExtra("result"));
        // Hands that result to the main activity as the system would, which then shows the user
        // tab.
        shadowOf(main).receiveResult(capture.getIntent(), Activity.RESULT_OK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof UserInfoFragment);
        awaitUserTabReplies(main);
    }

    @Test
    public void cancelScansOnAndPointSpentBeforeBuyingShowsScanError() throws Exception {
        QRCodeCaptureActivity capture = openScanner();
        // Cancel on the result screen brings the capture fragment back, so scanning goes on and
        // the same code can be read again.
        showGood(capture, StubServer.QR_SANDWICH).cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container) instanceof CaptureFragment);
        ScanResultFragment result = showGood(capture, StubServer.QR_SANDWICH);

        // The sandwich (350) bought twice elsewhere leaves 300 points.
        Request buy = new Request.Builder().url("https://payments.example/api/v1/goods/payment")
                .post(RequestBody.create("{\"good_code\":\"0002\"}", NetworkApi.jsonMediaType)).build();
        for (int i = 0; i < 2; i++) {
            HttpClients.instance.client.newCall(buy).execute().close();
        }
        // With 300 points left, buying the 350-point sandwich shows the scan error with the
        // current balance and leaves purchased false.
        result.purchaseButton.performClick();
        ScanErrorFragment error = scanError(capture);
        assertEquals("300", error.balancePointView.getText().toString());
        assertTrue(!result.purchased);
    }

    @Test
    public void goodAbovePointShowsScanErrorWhoseChargeReturnsCharge() throws Exception {
        QRCodeCaptureActivity capture = openScanner();
        CaptureFragment scan = (CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container);

        // Closing the error rescans half a second later; a good scanned meanwhile keeps its screen.
        scan.scanner.read(StubServer.QR_BENTO);
        scanError(capture).closeButton.performClick();
        ScanResultFragment result = showGood(capture, StubServer.QR_COFFEE);
        // Idling past the delayed rescan checks that it did not replace the coffee's result
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container) == result);
        result.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container)).scanner.read(StubServer.QR_BENTO);
        ScanErrorFragment error = scanError(capture);
        assertEquals("1,000", error.balancePointView.getText().toString());

        // Charge finishes the scanner with RESULT_OK and "charge" as its result.
        error.chargeButton.performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("charge", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    /** Waits for the scan error screen over the scanner. */
    private static ScanErrorFragment scanError(QRCodeCaptureActivity capture) throws Exception {
        await(() -> capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_overlay_container) instanceof ScanErrorFragment);
        ScanErrorFragment error = (ScanErrorFragment) capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_overlay_container);
        // The fragment can be found before its view is created, so the view is awaited too before
        // callers read its fields.
        await(() -> error.getView() != null);
        return error;
    }

    /** Taps the pay tab's scan button and starts the scanner with the intent it sends. */
    private QRCodeCaptureActivity openScanner() throws Exception {
        main.findViewById(R.id.imageTopbuttonScan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        QRCodeCaptureActivity capture =
                Robolectric.buildActivity(QRCodeCaptureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    /** Shows the scanner the code and waits for the good's result screen. */
    private static ScanResultFragment showGood(QRCodeCaptureActivity capture, String code) throws Exception {
        ((CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container)).scanner.read(code);
        await(() -> capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container) instanceof ScanResultFragment);
        ScanResultFragment result = (ScanResultFragment) capture.getSupportFragmentManager().findFragmentById(R.id.layout_QR_fragment_container);
        // As in scanError, the view is awaited so the result screen's fields are filled before
        // use.
        await(() -> result.getView() != null);
        return result;
    }
}
