// Stand-in for the Minecraft server: a player, with own inventory, open window and cursor, who prints what reaches it.
package standin;

import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final World world = new World();
    private InventoryView view;
    private boolean online = true;

    StandInPlayer(StandInServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    StandInPlayer quit() {
        online = false;
        return this;
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.hasPlayedBefore(name);
    }

    @Override
    public UUID getUniqueId() {
        return StandInServer.uuid(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** An op has every permission, others those whose plugin.yml default is true. */
    @Override
    public boolean hasPermission(String permission) {
        // Ops get even permissions whose default is false, while Bukkit gives ops only those whose
        // default is true or op.
        return op || server.hasDefaultPermission(permission);
    }

    @Override
    public void sendMessage(Component message) {
        System.out.println("[to " + name + "] " + StandInServer.plain(message));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[sound " + name + "] " + sound);
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** With no window open: the player's own crafting view, whose top has no holder. */
    @Override
    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(new Inventory(null, 5, null), inventory, this);
    }

    /** Closes the window that is open first, as a server does. */
    @Override
    public void openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top, inventory, this);
        top.getViewers().add(this);
    }

    /** The close event, then what is on the cursor goes back to the player's inventory. */
    @Override
    public void closeInventory() {
        if (view == null) return;
        InventoryView closing = view;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closing.getTopInventory().getViewers().remove(this);
        view = null;
        if (closing.getCursor() != null) {
            inventory.addItem(closing.getCursor()).values().forEach(item -> world.dropItemNaturally(getLocation(), item));
        }
    }

    /** Fires the click; unless it is cancelled, does the plain move of that click. */
    void click(int rawSlot, ClickType click, int hotbar) {
        InventoryView v = view;
        // Every click but a double click gets action UNKNOWN, where a server names the real
        // action, such as PICKUP_ALL or MOVE_TO_OTHER_INVENTORY.
        InventoryAction action = click == ClickType.DOUBLE_CLICK ? InventoryAction.COLLECT_TO_CURSOR : InventoryAction.UNKNOWN;
        InventoryClickEvent event = new InventoryClickEvent(v, rawSlot, click, action, hotbar);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        ItemStack item = v.getItem(rawSlot);
        int topSize = v.getTopInventory().getSize();
        switch (click) {
            case LEFT, RIGHT -> {
                // Slot and cursor are always swapped, while a server merges matching stacks and a
                // right click picks up half or places one.
                v.setItem(rawSlot, v.getCursor());
                v.setCursor(item);
            }
            case NUMBER_KEY -> {
                v.setItem(rawSlot, inventory.getItem(hotbar));
                inventory.setItem(hotbar, item);
            }
            case SWAP_OFFHAND -> {
                v.setItem(rawSlot, inventory.getItemInOffHand());
                inventory.setItemInOffHand(item);
            }
            case SHIFT_LEFT -> {
                Inventory other = rawSlot < topSize ? inventory : v.getTopInventory();
                // The whole stack goes to the first empty slot, while a server first tops up
                // matching stacks and leaves the rest when space runs out.
                int free = other.firstEmpty();
                if (item != null && free >= 0) {
                    other.setItem(free, item);
                    v.setItem(rawSlot, null);
                }
            }
            case DOUBLE_CLICK -> {
                ItemStack cursor = v.getCursor();
                // Capped at 64 whatever the item's own maximum stack size.
                for (int i = 0; cursor != null && i < topSize + inventory.getSize() && cursor.getAmount() < 64; i++) {
                    ItemStack similar = v.getItem(i);
                    if (!cursor.isSimilar(similar)) continue;
                    int taken = Math.min(similar.getAmount(), 64 - cursor.getAmount());
                    cursor.setAmount(cursor.getAmount() + taken);
                    similar.setAmount(similar.getAmount() - taken);
                    if (similar.getAmount() == 0) v.setItem(i, null);
                }
            }
        }
    }

    /** Fires the drag; unless it is cancelled, shares the cursor's stack out over the slots. */
    void drag(Set<Integer> rawSlots) {
        InventoryView v = view;
        ItemStack cursor = v.getCursor();
        if (cursor == null) return;
        InventoryDragEvent event = new InventoryDragEvent(v, rawSlots, cursor);
        server.getPluginManager().callEvent(event);
        int each = cursor.getAmount() / rawSlots.size();
        if (event.isCancelled() || each == 0) return;
        // Each slot's item is overwritten, while a server fills only empty or matching slots and
        // adds to what is there.
        for (int rawSlot : rawSlots) {
            ItemStack part = new ItemStack(cursor.getType(), each);
            part.setItemMeta(cursor.hasItemMeta() ? cursor.getItemMeta() : null);
            v.setItem(rawSlot, part);
        }
        cursor.setAmount(cursor.getAmount() - each * rawSlots.size());
        if (cursor.getAmount() == 0) v.setCursor(null);
    }

    /** Prints the open window's title and filled slots, the cursor and the player's own inventory. */
    void show() {
        if (view != null) {
            System.out.println("[show " + name + "] " + StandInServer.plain(view.getTopInventory().getTitle()));
            print("slot", view.getTopInventory());
            System.out.println("  cursor " + describe(view.getCursor()));
        }
        print("own", inventory);
    }

    private void print(String label, Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) System.out.println("  " + label + " " + i + ": " + describe(inv.getItem(i)));
        }
    }

    private static String describe(ItemStack item) {
        if (item == null) return "empty";
        Component name = item.hasItemMeta() ? item.getItemMeta().displayName() : null;
        return item.getType() + " x" + item.getAmount() + (name == null ? "" : " \"" + StandInServer.plain(name) + "\"");
    }
}
