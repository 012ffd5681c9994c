// Stand-in for the Paper server API: the type of a stored value.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
    };
}
