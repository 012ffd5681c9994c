// Stand-in for the Paper server API: a place, only handed back to the server.
package org.bukkit;

public final class Location {
}
