/*
 * Node holding a float value. Setting a different value, or any value while the node is inactive,
 * triggers activation, which notifies the node's dependents.
 */
package app.view;

public final class ValueNode extends Node {

    public float value = 0;

    public final void reset() {
        state = Node.INACTIVE;
        // Also drops all dependents, so they must be added again after a reset.
        dependents.clear();
        value = 0;
    }

    public final void setValue(int newValue) {
        int oldState = state;
        // If the node is active at 3.0, setValue(3) does nothing. setValue(4) stores the value,
        // deactivates the dependents, then activates again.
        if (oldState == Node.INACTIVE || value != newValue) {
            value = newValue;
            if (oldState == Node.ACTIVE) {
                deactivate();
            }
            activate();
        }
    }


}
