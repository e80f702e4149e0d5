package com.zallaza.utils;

import com.zallaza.Reference;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's YAML files, by name, in its data folder; each is kept in memory once loaded.
 */
public class ConfigManager {

    private static final Map<File, FileConfiguration> FILES = new HashMap<>();

    private static File file(String file) {
        return new File(JavaPlugin.getPlugin(Reference.class).getDataFolder(), file);
    }

    /**
     * Reads the file from the data folder; a missing file gives an empty configuration.
     */
    public static FileConfiguration load(String file) {
        FileConfiguration config = YamlConfiguration.loadConfiguration(file(file));
        FILES.put(file(file), config);
        return config;
    }

    /**
     * The loaded configuration, loaded first where it isn't loaded yet.
     */
    public static FileConfiguration get(String file) {
        FileConfiguration config = FILES.get(file(file));
        return config == null ? load(file) : config;
    }

    public static void save(String file) {
        try {
            get(file).save(file(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void reload(String file) {
        load(file);
    }

    public static void set(String file, String path, Object value) {
        get(file).set(path, value);
    }

    public static void update(String file, String path, Object value) {
        set(file, path, value);
    }

    public static void remove(String file, String path) {
        set(file, path, null);
    }
}
