// Stand-in for the Paper server API: someone who can view inventories.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends CommandSender {

    void openInventory(Inventory inventory);

    void closeInventory();

    PlayerInventory getInventory();

    InventoryView getOpenInventory();
}
