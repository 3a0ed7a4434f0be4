// Stand-in for androidx.fragment.app.FragmentManager under its short name: wraps the real one.
package k0;

import androidx.fragment.app.FragmentManager;

public final class h_2 {
    public final FragmentManager fragmentManager;

    public h_2(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** findFragmentById */
    public d_2 X(int id) {
        return (d_2) fragmentManager.findFragmentById(id);
    }

    /** getBackStackEntryCount */
    public int a0() {
        return fragmentManager.getBackStackEntryCount();
    }

    /** popBackStack */
    public void j0() {
        fragmentManager.popBackStack();
    }
}
