package app.ui;

import android.os.Bundle;
import android.view.View;

import com.rensadex.app.break_time_card.R;

/**
 * Opens the full purchase list from the user-info page, passing navigation mode 3. There is no
 * ClickGuard check here, and without fragment.y nothing is opened.
 */
public final class PurchaseListClickListener implements View.OnClickListener {
    public final UserInfoFragment fragment;

    public PurchaseListClickListener(final UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //すべて表示
        PurchaseListFragment purchaseListFragment = new PurchaseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("argNavigationMode",app.util.MathUtils.formatNavigationMode(3));
        purchaseListFragment.I(bundle);
        k0.h_2 manager = fragment.y;
        if (manager != null) {
            k0.a_2 transaction = new k0.a_2(manager);
            transaction.A(R.id.layout_fragment_container, purchaseListFragment);
            transaction.q(null);
            transaction.s();
        }
    }
}
