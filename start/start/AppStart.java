// The start command's host (not a test): starts the stub server on loopback, points the app at it
// with the breaktimecard.baseUrl setting, launches SplashActivity under Robolectric and follows the
// screens the app opens, printing what each one shows. Run: mvn -B test -Dtest=AppStart
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Set before SplashActivity is built, so its first requests already go to the stub server.
        System.setProperty("breaktimecard.baseUrl", server.start());
        System.out.println("Stub server: " + System.getProperty("breaktimecard.baseUrl"));
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most five screens are followed; the loop stops early when next finds no new activity.
        for (int screen = 0; activity != null && screen < 5; screen++) {
            show(activity);
            // A screen counts as the login screen when it has the login ID field.
            if (activity.findViewById(R.id.editTextLoginId) != null) {
                // The user logs in with the stub server's seeded account.
                ((EditText) activity.findViewById(R.id.editTextLoginId)).setText(StubServer.LOGIN_ID);
                ((EditText) activity.findViewById(R.id.editTextPassword)).setText(StubServer.PASSWORD);
                System.out.println("  (logging in as " + StubServer.LOGIN_ID + ")");
                // performClick is called directly, since this class has no test-base tap helper.
                activity.findViewById(R.id.buttonLogin).performClick();
            }
            activity = next(activity);
        }
        server.stop();
    }

    /** Runs the main looper until the activity opens another one, and builds that one. */
    private static Activity next(Activity activity) throws Exception {
        // 250 rounds of idling and a 20 ms sleep give the app about 5 seconds to start the next
        // activity. The real sleeps let replies from other threads arrive.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // The activity is built with the intent it was started with, so that its extras
                // reach it.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void show(Activity activity) throws Exception {
        // Lets the server's replies arrive and be shown before the screen is printed.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
