// Stand-in for the Paper server API: values under dotted paths; items are kept as their type and amount.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Values live in nested maps, one level per dotted path part.
 */
@SuppressWarnings("unchecked")
public class ConfigurationSection {

    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    public Object get(String path) {
        Object value = map;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> m)) return null;
            value = m.get(part);
        }
        return value;
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> m = map;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(m.get(parts[i]) instanceof Map)) {
                if (value == null) return;
                m.put(parts[i], new LinkedHashMap<String, Object>());
            }
            m = (Map<String, Object>) m.get(parts[i]);
        }
        String last = parts[parts.length - 1];
        if (value == null) {
            m.remove(last);
        } else if (value instanceof ItemStack item) {
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("type", item.getType().name());
            stored.put("amount", item.getAmount());
            m.put(last, stored);
        } else {
            m.put(last, value);
        }
    }

    /** The keys of this level; the plugin asks for no deeper ones. */
    public Set<String> getKeys(boolean deep) {
        // Unlike Bukkit, deep is ignored, so nested paths are never listed.
        return new LinkedHashSet<>(map.keySet());
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null;
    }

    public ItemStack getItemStack(String path) {
        if (!(get(path) instanceof Map<?, ?> m)) return null;
        return new ItemStack(Material.matchMaterial(String.valueOf(m.get("type"))), ((Number) m.get("amount")).intValue());
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
