// Stand-in for the Paper server API: a click in an open window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action, int hotbarButton) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
        this.hotbarButton = hotbarButton;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    public ItemStack getCursor() {
        return view.getCursor();
    }

    /** The hotbar slot of a number key click, else -1. */
    public int getHotbarButton() {
        return hotbarButton;
    }

    public boolean isShiftClick() {
        return click == ClickType.SHIFT_LEFT;
    }

    /**
     * Through the stub view, raw slot 54 is hotbar slot 0; in Paper the three upper rows come
     * first and the hotbar last.
     */
    public ItemStack getCurrentItem() {
        return view.getItem(rawSlot);
    }
}
