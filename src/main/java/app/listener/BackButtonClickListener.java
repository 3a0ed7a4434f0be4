/*
 * Holds the MainActivity it was built with and forwards each click to that activity's
 * onBackPressed, so the toolbar button and the system back key take one path.
 */
package app.listener;

import android.view.View;

import com.rensadex.break_time_card.activities.MainActivity;

/**
 * The toolbar back button: does what the back key does.
 */
public final class BackButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
