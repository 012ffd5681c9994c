// Stand-in for the Paper server API: an item's display name, lore and stored data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Holds a display name, lore and a data container; clones get their own container, and equality
 * compares all three.
 */
public class ItemMeta implements Cloneable {

    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer container = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.container = container.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && container.equals(m.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, container);
    }
}
