package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ClickGuard;
import com.rensadex.app.break_time_card.R;

/**
 * Opens the privacy-policy page in a WebViewFragment from the user-info page. Taps that ClickGuard
 * flags as repeated are dropped, and without fragment.getFragmentManager() nothing is opened.
 */
public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final UserInfoFragment fragment;

    public PrivacyPolicyClickListener(final UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRepeatedClick()) {
            return;
        }
        WebViewFragment fragment = WebViewFragment.newInstance(3, "https://paycard.example/guide/4");
        FragmentManager manager = this.fragment.getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.layout_fragment_container, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
