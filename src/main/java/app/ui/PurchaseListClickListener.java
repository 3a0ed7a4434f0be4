package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensadex.app.break_time_card.R;

/**
 * Opens the full purchase list from the user-info page, passing navigation mode 3. There is no
 * ClickGuard check here, and without fragment.getFragmentManager() nothing is opened.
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
        purchaseListFragment.setArguments(bundle);
        FragmentManager manager = fragment.getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.layout_fragment_container, purchaseListFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
