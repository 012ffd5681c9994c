// Stand-in for the Paper server API: a player known by name, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    boolean hasPlayedBefore();

    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
