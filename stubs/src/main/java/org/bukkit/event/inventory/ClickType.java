// Stand-in for the Paper server API: the kinds of click the stand-in server fires.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, DOUBLE_CLICK, NUMBER_KEY, SWAP_OFFHAND;

    public boolean isRightClick() {
        return this == RIGHT;
    }
}
