/*
 * Captures a group's left, top, width and height along with one record per layout item, in the
 * group's order. The coordinates are copied as ints, while each record keeps references to its
 * item and that item's owner.
 */
package app.view;

import java.util.ArrayList;

public final class LayoutSnapshot {

    /**
     * Holds one ItemSnapshot per item, in the order they appear in the group's items list.
     */
    public final ArrayList<ItemSnapshot> items = new ArrayList<>();

    public int left, top, width, height;

    public LayoutSnapshot(LayoutGroup group) {
        left = group.left;
        top = group.top;
        width = group.getWidth();
        height = group.getHeight();
        ArrayList<LayoutItem> layoutItems = group.items;
        int length = layoutItems.size();
        for (int i = 0; i < length; i++) {
            LayoutItem layoutItem = layoutItems.get(i);
            items.add(new ItemSnapshot(layoutItem));
        }
    }

    /**
     * Copies one item's flags and its start and end at construction. The source and owner fields
     * are references, not copies.
     */
    public static final class ItemSnapshot {

        public LayoutItem source;
        public LayoutItem owner;
        public int flags;
        public int start, end;

        public ItemSnapshot(LayoutItem layoutItem) {
            source = layoutItem;
            owner = layoutItem.owner;
            flags = layoutItem.getFlags();
            start = layoutItem.start;
            end = layoutItem.end;
        }
    }

}
