package app.view;

/**
 * A node that its group offsets but does not position: it runs its own layout pass.
 */
public class LeafLayoutView extends LayoutNode {

}
