// Stand-in for the Paper server API: the air kinds, the button item and a few items to store and to block.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, ARROW, DIAMOND, IRON_INGOT, DIRT, STONE, BEDROCK, BARRIER, COMMAND_BLOCK;

    /** Matches a name in any case, with or without "minecraft:"; null when unknown. */
    public static Material matchMaterial(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        try {
            return valueOf(upper.startsWith("MINECRAFT:") ? upper.substring(10) : upper);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
