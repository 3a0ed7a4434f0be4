package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ClickGuard;
import com.rensadex.app.break_time_card.R;

/**
 * Opens the terms-of-use page in a WebViewFragment from the user-info page. Taps that ClickGuard
 * flags as repeated are dropped, and without fragment.getFragmentManager() nothing is opened.
 */
public final class TermsOfUseClickListener implements View.OnClickListener {
    public final UserInfoFragment fragment;

    public TermsOfUseClickListener(final UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRepeatedClick()) {
            return;
        }
        WebViewFragment webViewFragment = WebViewFragment.newInstance(3, "https://paycard.example/guide/3");
        FragmentManager manager = fragment.getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.layout_fragment_container, webViewFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
