// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
