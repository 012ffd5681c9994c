// Stand-in for the Paper server API: only the double-click collect is told apart from other actions.
package org.bukkit.event.inventory;

public enum InventoryAction {
    UNKNOWN, COLLECT_TO_CURSOR
}
