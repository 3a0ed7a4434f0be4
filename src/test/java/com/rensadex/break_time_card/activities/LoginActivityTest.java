package com.rensadex.break_time_card.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.MyApplication;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.AccessTokenStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("breaktimecard.baseUrl", server.start());
        AccessTokenStore.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("breaktimecard.baseUrl");
    }

    /** Idles the main looper until the network callback's posted work has run. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private LoginActivity logIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextLoginId)).setText(StubServer.LOGIN_ID);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    @Test
    public void goodCredentialsOpenMainActivityWithTheTokenStored() throws Exception {
        LoginActivity activity = logIn(StubServer.PASSWORD);
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AccessTokenStore.token);
        assertTrue(AccessTokenStore.isLoggedIn());
        assertNotNull(MyApplication.instance.getSharedPreferences("BreakTimeCardGSettings",
                Context.MODE_PRIVATE).getString("UserSettingsApiToken", null));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        LoginActivity activity = logIn(StubServer.PASSWORD + "x");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("The login ID or the password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AccessTokenStore.isLoggedIn());
    }
}
