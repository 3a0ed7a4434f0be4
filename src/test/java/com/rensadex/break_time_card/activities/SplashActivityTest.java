/*
 * Robolectric tests of the splash screen's start-up decisions against the stub server. launch
 * resets AccessTokenStore and the preferences to a chosen stored token and first-run flag, and
 * builds the activity without making it visible. next then makes it visible so its animation
 * plays, waits for it to finish and returns the class it started. The tests cover renewing a
 * stored token, the first run, a refused token, an unreachable server and a version the server
 * rejects.
 */
package com.rensadex.break_time_card.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;
import app.dialog.InstallDialogFragment;
import app.network.HttpClients;
import app.util.AccessTokenStore;
import app.util.CryptoUtil;
import stubserver.StubServer;

public class SplashActivityTest extends AppTestBase {

    /**
     * The file name and keys here must match the ones the app uses.
     */
    private static SharedPreferences settings() {
        return MyApplication.instance.getSharedPreferences("BreakTimeCardGSettings",
                Context.MODE_PRIVATE);
    }

    /**
     * The splash with only a stored token (none for null), after a first run or not; its
     * animation plays when it becomes visible.
     */
    private static ActivityController<SplashActivity> launch(String storedToken, boolean initDone)
            throws Exception {
        AccessTokenStore.token = null;
        // Clearing drops keys left by other tests, and the token is stored encrypted with
        // CryptoUtil, as the app keeps it.
        settings().edit().clear().putBoolean("UserSettingsIsInit", initDone)
                .putString("UserSettingsApiToken",
                        storedToken == null ? null : CryptoUtil.encrypt(storedToken)).commit();
        // The activity stops at resume and is not yet visible, so the animation has not played and
        // cannot end the splash.
        return Robolectric.buildActivity(SplashActivity.class).create().start().resume();
    }

    /** The activity the splash opens once its animation has played to the end. */
    private static String next(ActivityController<SplashActivity> splash) throws Exception {
        splash.visible();
        await(splash.get()::isFinishing);
        return shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storedTokenIsRenewedAndMainOpensWhenTheAnimationEnds() throws Exception {
        String old = server.newToken();
        ActivityController<SplashActivity> splash = launch(old, true);
        await(() -> splash.get().loginChecked);
        // The sleep and idle give any pending work time to run, so the null check below shows that
        // nothing opens before the animation ends.
        Thread.sleep(200);
        idleMainLooper();
        assertNotNull(splash.get().getSystemService(NotificationManager.class).getNotificationChannel(
                splash.get().getString(R.string.default_notification_channel_id)));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        assertEquals(MainActivity.class.getName(), next(splash));
        // The renewed token differs from the old one, and the stored value decrypts to the new
        // token.
        assertNotEquals(old, AccessTokenStore.token);
        assertEquals(AccessTokenStore.token,
                CryptoUtil.decrypt(settings().getString("UserSettingsApiToken", null)));
    }

    @Test
    public void firstRunClearsTheSettingsAndWithoutTokenOpensLogin() throws Exception {
        ActivityController<SplashActivity> splash = launch(server.newToken(), false);
        // The first run clears the settings down to the init flag, so the stored token is gone and
        // login opens even though the server would accept it.
        assertEquals(1, settings().getAll().size());
        assertTrue(settings().getBoolean("UserSettingsIsInit", false));
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void refusedTokenOrNoReplyOpensLogin() throws Exception {
        // "refused" was never issued by newToken, so the server turns it down.
        ActivityController<SplashActivity> refused = launch("refused", true);
        assertEquals(LoginActivity.class.getName(), next(refused));
        assertFalse(refused.get().loginSuccess);
        assertEquals("Your login has expired. Please log in again.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(AccessTokenStore.isLoggedIn());

        // The server is started and then stopped to get an address that no longer answers.
        StubServer gone = new StubServer();
        System.setProperty(HttpClients.BASE_URL_PROPERTY, gone.start());
        gone.stop();
        assertEquals(LoginActivity.class.getName(), next(launch(server.newToken(), true)));
    }

    @Test
    public void versionErrorShowsInstallDialogAndStays() throws Exception {
        // The minimum is set above the app's version, so the server reports a version error.
        server.setMinimumVersion("99.0.0");
        SplashActivity splash = launch(server.newToken(), true).visible().get();
        await(() -> splash.getSupportFragmentManager().findFragmentByTag(
                InstallDialogFragment.class.getSimpleName()) != null);
        // The animation has ended, yet the splash stays open behind the install dialog.
        assertTrue(splash.animationFinished);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
