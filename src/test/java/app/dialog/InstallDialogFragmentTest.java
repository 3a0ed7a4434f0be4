/*
 * Shows the install dialog in a bare activity and checks its message and that it can't be
 * cancelled. It checks that OK opens the URL with a view intent while the dialog comes back as a
 * new instance. It also checks that OK shows a failure toast when no app can open the URL.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.rensadex.app.break_time_card.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallDialogFragmentTest {
    private static final String URL = "https://store.example/app";

    private AlertDialog show(AppCompatActivity activity) {
        InstallDialogFragment.newInstance(URL, "Please update").show(activity.getSupportFragmentManager(), "install");
        // Idling lets the show transaction commit, so the dialog exists before it is fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** OK opens the url and shows the dialog again; with no app for the url a toast says so. */
    @Test
    public void okOpensUrlAndDialogStays() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialog dialog = show(activity);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Please update",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());
        Dialog again = ShadowDialog.getLatestDialog();
        // A different instance proves that the dialog was shown anew, not just left open.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so this second OK takes the failure path.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.message_failed_open_url), ShadowToast.getTextOfLatestToast());
    }
}
