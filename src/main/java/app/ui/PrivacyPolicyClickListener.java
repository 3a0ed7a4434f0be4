package app.ui;

import android.view.View;

import app.util.ClickGuard;
import com.rensadex.app.break_time_card.R;

/**
 * Opens the privacy-policy page in a WebViewFragment from the user-info page. Taps that ClickGuard
 * flags as repeated are dropped, and without fragment.y nothing is opened.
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
        k0.h_2 manager = this.fragment.y;
        if (manager != null) {
            k0.a_2 transaction = new k0.a_2(manager);
            transaction.u(R.id.layout_fragment_container, fragment, null, 1);
            transaction.q(null);
            transaction.s();
        }
    }
}
