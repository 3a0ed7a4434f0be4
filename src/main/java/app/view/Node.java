/*
 * Activation state shared with a set of dependent nodes. Activating a node sets ACTIVE and calls
 * onActivated on its direct dependents only. Deactivating it sets INACTIVE and recursively
 * deactivates every dependent.
 */
package app.view;

import java.util.HashSet;
import java.util.Iterator;

public class Node {

    /**
     * A HashSet, so adding the same node twice has no effect, and dependents are visited in no
     * fixed order.
     */
    public final HashSet<Node> dependents = new HashSet<>(2);

    static final int ACTIVE = 1;

    static final int INACTIVE = 0;

    public int state = INACTIVE;

    public final void addDependent(Node node) {
        dependents.add(node);
    }

    public final void activate() {
        state = ACTIVE;
        Iterator<Node> iterator = dependents.iterator();
        while (iterator.hasNext()) {
            // Dependents are notified but their own state is not changed.
            iterator.next().onActivated();
        }
    }

    public final void deactivate() {
        state = INACTIVE;
        Iterator<Node> iterator = dependents.iterator();
        while (iterator.hasNext()) {
            // The call recurses, so deactivation spreads through every level of dependents.
            iterator.next().deactivate();
        }
    }

    public final boolean isActive() {
        if (state == ACTIVE) {
            return true;
        }
        return false;
    }

    public void onActivated() {
    }

}
