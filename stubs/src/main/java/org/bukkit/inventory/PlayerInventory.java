// Stand-in for the Paper server API: a player's own 36 slots (0-8 the hotbar) and the off-hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private ItemStack offHand;

    public PlayerInventory() {
        super(null, 36, null);
    }

    /** Air when the off-hand is empty, never null. */
    public ItemStack getItemInOffHand() {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item == null || item.getType().isAir() ? null : item;
    }
}
