/*
 * Unit checks of small helpers under Robolectric: the access token store reading an encrypted
 * token back from shared preferences and clearing it, the click guard's repeat window measured on
 * the shadow system clock, and navigation modes surviving a round trip through MathUtils. These
 * helpers keep static state, so each test sets or resets what it and later tests read.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensadex.break_time_card.MyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

  @Test
  public void tokenIsReadBackFromEncryptedSettingsAndCleared() throws Exception {
    SharedPreferences settings = MyApplication.instance
        .getSharedPreferences("BreakTimeCardGSettings", Context.MODE_PRIVATE);
    // Stored the way SplashActivity stores it; memory is empty as after a restart.
    settings.edit().putString("UserSettingsApiToken", CryptoUtil.encrypt("tok-123")).apply();
    // With the in-memory token null, isLoggedIn and getToken must fall back to the stored value
    // and decrypt it.
    AccessTokenStore.token = null;

    // The stored string differs from the plain token, so the token is kept encrypted.
    assertNotEquals("tok-123", settings.getString("UserSettingsApiToken", null));
    assertTrue(AccessTokenStore.isLoggedIn());
    assertEquals("tok-123", AccessTokenStore.getToken());

    // clear empties both the in-memory field and the stored key.
    AccessTokenStore.clear();
    assertNull(AccessTokenStore.token);
    assertFalse(settings.contains("UserSettingsApiToken"));
    assertFalse(AccessTokenStore.isLoggedIn());
  }

  @Test
  public void tapInsideWindowIsRepeatedOneAfterItIsNot() {
    // With the last tap an interval back, the first call is not a repeat and records its time; 1
    // ms short of the interval later it is a repeat, and 1 ms after that, exactly an interval on,
    // it is not, so a repeated call does not move the window.
    ClickGuard.lastClickTime = -ClickGuard.CLICK_INTERVAL_MS;
    assertFalse(ClickGuard.isRepeatedClick());
    ShadowSystemClock.advanceBy(Duration.ofMillis(ClickGuard.CLICK_INTERVAL_MS - 1));
    assertTrue(ClickGuard.isRepeatedClick());
    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
    assertFalse(ClickGuard.isRepeatedClick());
    // Leave no recent tap behind for later tests, whose clock starts again.
    ClickGuard.lastClickTime = -ClickGuard.CLICK_INTERVAL_MS;
  }

  @Test
  public void navigationModeFormatsAndParsesBack() {
    // Modes 1, 3, 4 and 5 each come back unchanged after formatting and parsing.
    for (int mode : new int[] {1, 3, 4, 5}) {
      assertEquals(mode, MathUtils.parseNavigationMode(MathUtils.formatNavigationMode(mode)));
    }
  }
}
