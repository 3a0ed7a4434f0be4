// Stand-in for androidx.fragment.app.FragmentTransaction (a transaction begun on a k0.h_2).
package k0;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public final class a_2 {
    public final FragmentTransaction transaction;

    public a_2(h_2 manager) {
        transaction = manager.fragmentManager.beginTransaction();
    }

    /** replace */
    public a_2 A(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** add; the app always passes op 1, which is add. */
    public a_2 u(int containerViewId, Fragment fragment, String tag, int op) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack */
    public a_2 q(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int s() {
        return transaction.commit();
    }

    /** commit, allowing state loss when asked */
    public int t(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
