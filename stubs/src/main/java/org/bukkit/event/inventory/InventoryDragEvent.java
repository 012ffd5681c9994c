// Stand-in for the Paper server API: the cursor's stack dragged over slots of an open window.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event {

    private final InventoryView view;
    private final Set<Integer> rawSlots;
    private final ItemStack oldCursor;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots, ItemStack oldCursor) {
        this.view = view;
        this.rawSlots = rawSlots;
        this.oldCursor = oldCursor;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }

    /**
     * This gives the stored stack itself, where Bukkit hands back a clone.
     */
    public ItemStack getOldCursor() {
        return oldCursor;
    }
}
