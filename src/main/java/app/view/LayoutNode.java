/*
 * Mutable layout record holding items, render context, position, offset and size. reset returns
 * every field to its empty state so the node can be reused, and updatePosition copies left and top
 * into x and y.
 */
package app.view;

import java.util.ArrayList;

import render.RenderContext;

public class LayoutNode {

    public ArrayList<LayoutItem> items = new ArrayList<>();

    public RenderContext context;

    public int left, top;

    /**
     * Set from left/top by updatePosition.
     */
    public int x, y;

    /**
     * setOffset replaces these values instead of adding to them, and updatePosition leaves them
     * out of x and y.
     */
    public int offsetX, offsetY;

    public int width, height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void reset() {
        items.clear();
        context = null;
        left = 0;
        top = 0;
        x = 0;
        y = 0;
        offsetX = 0;
        offsetY = 0;
        width = 0;
        height = 0;
    }

    public void attachContext(RenderContext context) {
        this.context = context;
    }

    public void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public void updatePosition() {
        x = left;
        y = top;
    }

}
