// Stand-in for the Bukkit API, which no registry here serves: the host that Bukkit's static calls go to.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    Logger getLogger();

    PluginManager getPluginManager();

    /** An online player with this name, else null. */
    Player getPlayer(String name);

    boolean dispatchCommand(CommandSender sender, String commandLine);

    /** Every online player and the log get the message; returns how many players got it. */
    int broadcastMessage(String message);

    ConsoleCommandSender getConsoleSender();
}
