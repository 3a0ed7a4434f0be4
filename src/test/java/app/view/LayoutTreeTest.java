/*
 * Unit tests for the layout tree and the node dependency graph, each building its own objects so
 * no state is shared between tests. The first test builds a root LayoutGroup holding a group with
 * a LayoutNode and a LeafLayoutView, then checks how setOffset, layoutTree, attachContext and
 * reset spread down the tree. The second checks that a LayoutSnapshot keeps the values it copied
 * when constructed. The third checks how activate, deactivate and setValue notify dependents and
 * cascade through them.
 */
package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import render.RenderContext;

public class LayoutTreeTest {

    /**
     * Counts onActivated calls, so a test can see how many notifications a dependent received.
     */
    static class CountingNode extends Node {
        int activations;

        @Override
        public void onActivated() {
            activations++;
        }
    }

    @Test
    public void nestedGroupsTakeAncestorPositionsAndOffsets() {
        LayoutGroup root = new LayoutGroup();
        root.left = 10;
        root.top = 20;
        LayoutGroup group = new LayoutGroup();
        group.left = 1;
        group.top = 2;
        LayoutNode node = new LayoutNode();
        node.left = 3;
        node.top = 4;
        LeafLayoutView leaf = new LeafLayoutView();
        leaf.left = 5;
        leaf.top = 6;
        root.children.add(group);
        group.children.add(node);
        group.children.add(leaf);
        group.items.add(new LayoutItem());

        // Each child's offset is its parent's offset plus the parent's left/top: the group gets
        // 100+10=110, and the node gets 110+1=111 and 200+20+2=222.
        root.setOffset(100, 200);
        assertEquals(110, group.offsetX);
        assertEquals(111, node.offsetX);
        assertEquals(222, node.offsetY);

        root.setOffset(0, 0);
        // After the root is reset to 0,0, layoutTree recomputes the same chain (the group 10,20,
        // the node 11,22) and copies a LayoutNode's own left/top into x/y.
        root.layoutTree();
        assertEquals(10, group.offsetX);
        assertEquals(20, group.offsetY);
        assertEquals(11, node.offsetX);
        assertEquals(22, node.offsetY);
        assertEquals(3, node.x);
        assertEquals(4, node.y);
        // the leaf is offset but not positioned by its group
        assertEquals(11, leaf.offsetX);
        // The leaf's left of 5 is not copied into x.
        assertEquals(0, leaf.x);
        assertEquals(0, leaf.y);

        RenderContext context = new RenderContext();
        // The context reaches the leaf two levels down.
        root.attachContext(context);
        assertSame(context, leaf.context);

        // reset on the group empties both its children and its items.
        group.reset();
        assertTrue(group.children.isEmpty());
        assertTrue(group.items.isEmpty());
    }

    @Test
    public void snapshotKeepsCopiedValues() {
        LayoutGroup group = new LayoutGroup();
        group.left = 7;
        group.width = 30;
        LayoutItem owner = new LayoutItem();
        LayoutItem item = new LayoutItem();
        item.owner = owner;
        item.flags = 4;
        item.start = 1;
        item.end = 9;
        group.items.add(item);

        // The snapshot is taken here; every change below must leave it as it was.
        LayoutSnapshot snapshot = new LayoutSnapshot(group);
        group.left = 8;
        group.width = 40;
        item.start = 2;
        item.flags = 0;
        group.items.clear();

        assertEquals(7, snapshot.left);
        assertEquals(30, snapshot.width);
        assertEquals(1, snapshot.items.size());
        LayoutSnapshot.ItemSnapshot copy = snapshot.items.get(0);
        // Each item snapshot keeps the same source and owner objects but copies flags, start and
        // end, and its list survives group.items.clear().
        assertSame(item, copy.source);
        assertSame(owner, copy.owner);
        assertEquals(4, copy.flags);
        assertEquals(1, copy.start);
        assertEquals(9, copy.end);
    }

    @Test
    public void nodesNotifyAndCascade() {
        Node a = new Node();
        CountingNode b = new CountingNode();
        CountingNode c = new CountingNode();
        // The chain is a→b→c.
        a.addDependent(b);
        b.addDependent(c);

        // Activation notifies only direct dependents: b is counted once, c not at all.
        a.activate();
        assertTrue(a.isActive());
        assertEquals(1, b.activations);
        assertEquals(0, c.activations);

        b.activate();
        c.activate();
        // Deactivation cascades through b to c.
        a.deactivate();
        assertFalse(a.isActive());
        assertFalse(b.isActive());
        assertFalse(c.isActive());

        ValueNode value = new ValueNode();
        CountingNode dependent = new CountingNode();
        value.addDependent(dependent);
        // A new value activates the ValueNode and notifies its dependent, and the same value again
        // (below) notifies no one.
        value.setValue(5);
        assertTrue(value.isActive());
        assertEquals(1, dependent.activations);
        value.setValue(5);
        assertEquals(1, dependent.activations);
        // A node's own activate does not call its onActivated, since the count is still 1 until
        // setValue(6) makes it 2.
        dependent.activate();
        value.setValue(6);
        assertEquals(6f, value.value, 0f);
        assertEquals(2, dependent.activations);
        // the change deactivated the dependent before notifying it again
        assertFalse(dependent.isActive());
        value.deactivate();
        // Once the ValueNode is inactive, even an unchanged value notifies again, taking the count
        // to 3.
        value.setValue(6);
        assertEquals(3, dependent.activations);
    }
}
