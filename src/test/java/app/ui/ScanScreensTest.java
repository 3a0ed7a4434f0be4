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

import app.util.AccessTokenStore;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The payment QR, the scanner and the scan error screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
    private StubServer server;
    private String baseUrl;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        baseUrl = server.start();
        System.setProperty("breaktimecard.baseUrl", baseUrl);
        AccessTokenStore.token = server.newToken();
        // Robolectric plays only the sounds it is told of.
        for (int sound : new int[] {R.raw.qr, R.raw.alert, R.raw.payment}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + R.class.getPackage().getName() + "/" + sound), new ShadowMediaPlayer.MediaInfo());
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.user != null);
    }

    @After
    public void tearDown() {
        System.clearProperty("breaktimecard.baseUrl");
        server.stop();
    }

    @Test
    public void paymentQrShowsServerCodeAndClosingRefreshesBalance() throws Exception {
        main.findViewById(R.id.imageTopbuttonPay).performClick();
        await(() -> main.m().X(R.id.layout_fragment_container_overlay) instanceof QrCodeFragment);
        QrCodeFragment qr = (QrCodeFragment) main.m().X(R.id.layout_fragment_container_overlay);
        await(() -> qr.getView() != null);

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
        new URL(baseUrl + "/charge/complete?amount=500").openStream().close();
        qr.closeButton.performClick();
        PayFragment pay = (PayFragment) main.m().X(R.id.layout_fragment_container);
        await(() -> "1,500".equals(pay.balanceView.getText().toString()));
        assertTrue(main.m().X(R.id.layout_fragment_container_overlay) == null);
    }

    @Test
    public void unknownCodeShowsErrorThenAffordableGoodIsBought() throws Exception {
        QRCodeCaptureActivity capture = openScanner();
        CaptureFragment scan = (CaptureFragment) capture.m().X(R.id.layout_QR_fragment_container);

        scan.scanner.read("NOT-A-GOOD");
        await(() -> "This QR code is not a good sold here.".equals(ShadowToast.getTextOfLatestToast()));

        int purchases = server.purchaseCount();
        scan.scanner.read(StubServer.QR_COFFEE);
        await(() -> capture.m().X(R.id.layout_QR_fragment_container) instanceof ScanResultFragment);
        ScanResultFragment result = (ScanResultFragment) capture.m().X(R.id.layout_QR_fragment_container);
        await(() -> result.getView() != null);
        assertEquals("Coffee", result.goodNameView.getText().toString());

        result.purchaseButton.performClick();
        await(() -> result.purchased);
        assertEquals("880", result.balancePointView.getText().toString());
        assertEquals(880, server.point());
        assertEquals(purchases + 1, server.purchaseCount());
    }

    @Test
    public void goodAbovePointShowsScanErrorWhoseChargeReturnsCharge() throws Exception {
        QRCodeCaptureActivity capture = openScanner();
        CaptureFragment scan = (CaptureFragment) capture.m().X(R.id.layout_QR_fragment_container);

        scan.scanner.read(StubServer.QR_BENTO);
        await(() -> capture.m().X(R.id.layout_QR_fragment_overlay_container) instanceof ScanErrorFragment);
        ScanErrorFragment error = (ScanErrorFragment) capture.m().X(R.id.layout_QR_fragment_overlay_container);
        await(() -> error.getView() != null);
        assertEquals("1,000", error.balancePointView.getText().toString());

        error.chargeButton.performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("charge", shadowOf(capture).getResultIntent().getStringExtra("result"));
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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
