// Stand-in for a TransitionSet; the platform android.transition.TransitionSet does the work.
package r0;

import android.transition.Transition;
import android.transition.TransitionSet;

public final class n_2 extends TransitionSet {
    /** addTransition */
    public n_2 H(Transition transition) {
        addTransition(transition);
        return this;
    }
}
