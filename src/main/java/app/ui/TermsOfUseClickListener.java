package app.ui;

import android.view.View;

import app.util.ClickGuard;
import com.rensadex.app.break_time_card.R;

/**
 * Opens the terms-of-use page in a WebViewFragment from the user-info page. Taps that ClickGuard
 * flags as repeated are dropped, and without fragment.y nothing is opened.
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
        k0.h_2 manager = fragment.y;
        if (manager != null) {
            k0.a_2 transaction = new k0.a_2(manager);
            transaction.u(R.id.layout_fragment_container, webViewFragment, null, 1);
            transaction.q(null);
            transaction.s();
        }
    }
}
