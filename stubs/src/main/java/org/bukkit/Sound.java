// Stand-in for the Paper server API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN, ITEM_BOOK_PAGE_TURN
}
