/*
 * Supplies one placeholder, "code", holding the player's stored code, or an empty string when the
 * player is null or has no code.
 */
package com.zallaza;

import com.zallaza.utils.Araclar;
import com.zallaza.utils.ConfigManager;

import me.clip.placeholderapi.PlaceholderHook;

import org.bukkit.entity.Player;

public class Placeholders extends PlaceholderHook {
    public String onPlaceholderRequest(Player p, String identifier) {
        if (p == null) {
            return "";
        }
        if (identifier.equals("code")) {
            return (ConfigManager.get("playerdata.yml").get("Players." + p.getName() + ".Code") == null) ? "" : (new Araclar().getstrValue("playerdata.yml", "Players." + p.getName() + ".Code"));
        }
        // Any identifier other than "code" returns null.
        return null;
    }
}
