/*
 * Bukkit listener that, whenever a player joins, sets that player's Used entry in playerdata.yml
 * to false, then saves and reloads that file through its ConfigManager.
 */
package com.zallaza.events;

import com.zallaza.utils.ConfigManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    ConfigManager cfg = new ConfigManager();

    @EventHandler
    public void playerjoin(PlayerJoinEvent e){

        // The path is built from the player's name, so a player named Steve is written under
        // Players.Steve.Used.
        cfg.update("playerdata.yml", "Players."+e.getPlayer().getName()+".Used", false);
        cfg.save("playerdata.yml");
        cfg.reload("playerdata.yml");
    }
}
