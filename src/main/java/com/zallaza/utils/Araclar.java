/*
 * Helpers that colour text, optionally put the configured Prefix in front of it, and send it to
 * the server log or to one player. They also read config values by taking each stored value's
 * string form and parsing it.
 */
package com.zallaza.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Araclar {

    ConfigManager cfg = new ConfigManager();

    public void prefix(String s){
        // The prefix is joined before colouring, so '&' codes inside the prefix are translated as
        // well.
        Bukkit.getLogger().info(color(getPrefix()+s));
    }
    public void prefix(Player p, String s){
        p.sendMessage(color(getPrefix()+s));
    }
    public void nonprefix(String s){
        Bukkit.getLogger().info(color(s));
    }
    public void nonprefix(Player p, String s){
        p.sendMessage(color(s));
    }
    public void reloadcmds(){
        cfg.reload("playerdata.yml");
        cfg.reload("config.yml");
        cfg.reload("messages.yml");
    }
    public String color(String s){
        return ChatColor.translateAlternateColorCodes('&', s);
    }
    public String getPrefix(){
        return getstrValue("config.yml", "Prefix");
    }
    public Integer getintValue(String file, String path){
        // A stored value of 12 or "12" gives 12, while a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(cfg.get(file).get(path).toString());
    }
    public String getstrValue(String file, String path){
        return cfg.get(file).get(path).toString();
    }
    public boolean getboolValue(String file, String path){
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other text
        // reads as false.
        return Boolean.parseBoolean(cfg.get(file).get(path).toString());
    }

}
