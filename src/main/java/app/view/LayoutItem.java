/*
 * Plain holder for an item's owner, its flags, and its start and end values.
 */
package app.view;

public class LayoutItem {

    public LayoutItem owner;

    public int flags;

    public int start, end;

    public int getFlags() {
        return flags;
    }

}
