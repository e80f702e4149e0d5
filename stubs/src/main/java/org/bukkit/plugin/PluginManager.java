// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Each @EventHandler method of the listener is called when its event is fired. */
    void registerEvents(Listener listener, Plugin plugin);
}
