// Stand-in for the Paper server API: handlers run in this order.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST, MONITOR
}
