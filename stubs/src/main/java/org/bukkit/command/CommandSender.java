// Stand-in for the Paper server API: the console or a player.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    boolean hasPermission(String permission);

    void sendMessage(Component message);
}
