/*
 * Layout node that holds child nodes and passes context, offsets and position updates down to
 * them. Each child is offset from this group's own coordinates plus the group's offset. layoutTree
 * walks the whole subtree of nested groups.
 */
package app.view;

import java.util.ArrayList;

import render.RenderContext;

public class LayoutGroup extends LayoutNode {

    public ArrayList<LayoutNode> children = new ArrayList<>();

    @Override
    public void reset() {
        // Children are cleared before the base reset runs.
        children.clear();
        super.reset();
    }

    @Override
    public final void attachContext(RenderContext context) {
        super.attachContext(context);
        int length = children.size();
        for (int i = 0; i < length; i++) {
            children.get(i).attachContext(context);
        }
    }

    @Override
    public final void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
        int length = children.size();
        for (int i = 0; i < length; i++) {
            // Children are offset by the group's left/top plus the offset just stored, e.g. left
            // 10 and dx 5 give each child 15.
            children.get(i).setOffset(left + offsetX, top + offsetY);
        }
    }

    @Override
    public final void updatePosition() {
        super.updatePosition();
        ArrayList<LayoutNode> children = this.children;
        if (children == null) {
            return;
        } else {
            int count = children.size();

            for (int i = 0; i < count; i++) {
                LayoutNode child = this.children.get(i);
                // Here children get x/y plus the offset, not the left/top that setOffset uses.
                child.setOffset(x + offsetX, y + offsetY);
                // leaf views are positioned by their own layout pass
                if (!(child instanceof LeafLayoutView)) {
                    child.updatePosition();
                }

            }
        }

    }

    /**
     * Updates this group's position, then recurses into each child that is itself a group.
     */
    public void layoutTree() {
        updatePosition();
        ArrayList<LayoutNode> children = this.children;
        if (children == null) {
            return;
        } else {
            int count = children.size();

            for (int i = 0; i < count; i++) {
                LayoutNode child = this.children.get(i);
                if (child instanceof LayoutGroup) {
                    ((LayoutGroup) child).layoutTree();
                }

            }
        }
    }

}
