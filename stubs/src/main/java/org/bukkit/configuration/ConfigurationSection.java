// Stand-in for the Bukkit API, which no registry here serves: paths are keys joined by '.'.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    /** The value at the path, else null. */
    Object get(String path);

    /** Sets the value at the path, making the sections on the way; null removes the path. */
    void set(String path, Object value);

    /** The keys of this section; deep adds those of every section below, as full paths. */
    Set<String> getKeys(boolean deep);

    /** A new list of the values at the path as text; empty where the path holds no list. */
    List<String> getStringList(String path);

    /** The section at the path, else null. */
    ConfigurationSection getConfigurationSection(String path);
}
