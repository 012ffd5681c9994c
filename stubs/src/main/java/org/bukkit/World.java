// Stand-in for the Paper server API: the world prints each item dropped in it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("[drop] " + item.getType() + " x" + item.getAmount());
    }
}
