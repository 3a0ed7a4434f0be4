// Stand-in for androidx.fragment.app.Fragment under its short name: the fields and hooks the
// app's fragments use, handed on to the androidx Fragment this class extends.
package k0;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class d_2 extends Fragment {
    /** The arguments Bundle. */
    public Bundle n;
    /** The fragment manager this fragment is added to; null while it is not added. */
    public h_2 y;
    /** The host, set while attached. */
    public Host z;
    /** Set by x(); an override of x() sets it instead of calling super. */
    public boolean M;

    private Transitions transitions;

    /** The host of an attached fragment. */
    public static final class Host {
        /** The host's Context. */
        public final Context k;

        Host(Context context) {
            k = context;
        }
    }

    /** Enter (g) and exit (j) transitions, read when the fragment manager runs them. */
    public static final class Transitions {
        public Object g;
        public Object j;
    }

    public e_2 e() {
        return (e_2) getActivity();
    }

    public String k(int resId) {
        return getString(resId);
    }

    public void I(Bundle args) {
        setArguments(args);
        n = args;
    }

    public void M(Intent intent) {
        startActivity(intent);
    }

    public Transitions d() {
        if (transitions == null) {
            transitions = new Transitions();
        }
        return transitions;
    }

    @Override
    public Object getEnterTransition() {
        return transitions != null && transitions.g != null ? transitions.g : super.getEnterTransition();
    }

    @Override
    public Object getExitTransition() {
        return transitions != null && transitions.j != null ? transitions.j : super.getExitTransition();
    }

    /** onCreate */
    public void q(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View r(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onDestroy */
    public void s() {
    }

    /** onDestroyView */
    public void u() {
    }

    /** onResume */
    public void x() {
        M = true;
    }

    /** onSaveInstanceState */
    public void y(Bundle outState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        z = new Host(context);
        y = new h_2(getParentFragmentManager());
        n = getArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        z = null;
        y = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return r(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        s();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        u();
    }

    @Override
    public void onResume() {
        super.onResume();
        x();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        y(outState);
    }
}
