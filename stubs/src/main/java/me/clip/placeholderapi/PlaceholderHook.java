// Stand-in for PlaceholderAPI, another plugin that no registry here serves.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public abstract class PlaceholderHook {
    /** The value of the identifier for the player; null leaves the placeholder as it was. */
    public abstract String onPlaceholderRequest(Player player, String identifier);
}
