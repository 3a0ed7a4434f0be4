// Stand-in for a Fade transition; the platform android.transition.Fade does the work
// (androidx.transition is not a dependency, and fragments take platform transitions too).
package r0;

import android.transition.Fade;

public final class h_2 extends Fade {
    /** Called once right after new; the platform Fade needs no further setup. */
    public void L() {
    }
}
