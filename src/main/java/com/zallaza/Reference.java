/*
 * Sets up the plugin in order: update the config files if the stored version is older, load the
 * three YAML files, register the command executor and join listener, then register the
 * PlaceholderAPI hook. Shutdown saves the same three files.
 */
package com.zallaza;

import com.zallaza.events.JoinEvent;
import com.zallaza.utils.Araclar;
import com.zallaza.utils.ConfigManager;
import com.zallaza.utils.Updater;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Reference extends JavaPlugin {

    /**
     * Set in onEnable and passed to registerEvents as the owning plugin.
     */
    public Reference instance;

    /**
     * Target config version, written to config.yml as ConfigVersion after an update.
     */
    static double versionnow = 1.15;

    @Override
    public void onEnable() {
        instance = this;
        try {
            // An IOException is reported through Araclar.prefix, and enabling still goes on to
            // register the command and the listener.
            updateConfig();
            loadconfigs();
        } catch (IOException e) {
            new Araclar().prefix(e.getMessage());
        }

        registercommands();
        registerevents();
        PlaceholderAPI.registerPlaceholderHook("aether_ref", new Placeholders());
        new Araclar().prefix("PlaceholderAPI support added.");
    }

    private void registerevents() {
        Bukkit.getPluginManager().registerEvents(new JoinEvent(), instance);
    }

    private void registercommands() {
        getCommand("reference").setExecutor(new MainCommand());
    }

    private void loadconfigs() {
        ConfigManager.load("config.yml");
        ConfigManager.load("messages.yml");
        ConfigManager.load("playerdata.yml");
    }

    @Override
    public void onDisable() {
        ConfigManager.save("config.yml");
        ConfigManager.save("messages.yml");
        ConfigManager.save("playerdata.yml");
    }

    public void updateConfig() throws IOException {
        double ver;
        ConfigManager.load("messages.yml");

        try {
            // A missing ConfigVersion throws NullPointerException here and is treated as 0.0, so
            // the update runs.
            ver = (Double) ConfigManager.get("config.yml").get("ConfigVersion");
        } catch (NullPointerException e) {
            ver = 0.0;
        }
        // A stored 1.1 is below 1.15 and triggers the update; once 1.15 is stored, later starts
        // skip it.
        if (versionnow > ver) {
            File configFile = new File(getDataFolder(), "config.yml");
            File mesfile = new File(getDataFolder(), "messages.yml");
            // Passes Updater a one-element list holding all key paths joined into a single
            // bracketed string by deepToString.
            Updater.update(this, "config.yml", configFile, Collections.singletonList(Arrays.deepToString(getConfig().getKeys(true).toArray())));
            Updater.update(this, "messages.yml", mesfile, Collections.singletonList(Arrays.deepToString(ConfigManager.get("messages.yml").getKeys(true).toArray())));
            ConfigManager.load("config.yml");
            // Stores the current version, saves it and reads it back so that the next start
            // compares against 1.15.
            ConfigManager.get("config.yml").set("ConfigVersion", versionnow);
            ConfigManager.save("config.yml");
            ConfigManager.reload("config.yml");
            new Araclar().nonprefix("Config & messages updated.");
        }
    }
}
