/*
 * Robolectric tests of the login screen against the stub server. logIn fills in the seeded login
 * ID with a given password and taps the button, and each test then polls with await until the
 * reply has been handled. Good credentials must finish the screen, open MainActivity and store the
 * token both in AccessTokenStore and in the app's preferences. A wrong password must keep the
 * screen open, show the server's message and leave no login.
 */
package com.rensadex.break_time_card.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.AppTestBase;
import app.util.AccessTokenStore;
import stubserver.StubServer;

public class LoginActivityTest extends AppTestBase {

    private static LoginActivity logIn(String password) {
        // Clearing first keeps a token from an earlier test from making the login look successful.
        AccessTokenStore.clear();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextLoginId)).setText(StubServer.LOGIN_ID);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        tap(activity.findViewById(R.id.buttonLogin));
        return activity;
    }

    @Test
    public void goodCredentialsOpenMainActivityWithTheTokenStored() throws Exception {
        LoginActivity activity = logIn(StubServer.PASSWORD);
        // Polls until the login reply has been handled and the activity is finishing.
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AccessTokenStore.token);
        assertNotNull(MyApplication.instance.getSharedPreferences("BreakTimeCardGSettings",
                Context.MODE_PRIVATE).getString("UserSettingsApiToken", null));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        LoginActivity activity = logIn(StubServer.PASSWORD + "x");
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The text is the server's own message.
        assertEquals("The login ID or the password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AccessTokenStore.isLoggedIn());
    }
}
