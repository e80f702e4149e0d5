/*
 * Merges the copy of a YAML file bundled in the jar into the copy on disk, so only keys the disk
 * copy lacks are taken over and edited values stay. One resource stream serves both paths, the
 * plain copy and the parse, and try-with-resources closes it on each.
 */
package com.zallaza.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Updater {

    /**
     * Writes a missing file from the jar's copy of resourceName; otherwise adds each key of that copy
     * which the file lacks, outside ignoredSections, keeping the owner's values, and saves the file.
     */
    public static void update(JavaPlugin plugin, String resourceName, File file, List<String> ignoredSections) throws IOException {
        try (InputStream resource = plugin.getResource(resourceName)) {
            if (!file.exists()) {
                // The folder comes first because Files.copy fails when the target's parent
                // directory does not exist.
                file.getParentFile().mkdirs();
                Files.copy(resource, file.toPath());
                return;
            }
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(resource, StandardCharsets.UTF_8));
            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            for (String key : defaults.getKeys(true)) {
                // Section keys are skipped because getKeys(true) also lists every leaf under them,
                // and set builds the sections on the way; a key the file already holds, with any
                // type, is left alone.
                if (config.get(key) == null && defaults.getConfigurationSection(key) == null && !ignored(key, ignoredSections)) {
                    config.set(key, defaults.get(key));
                }
            }
            config.save(file);
        }
    }

    private static boolean ignored(String key, List<String> ignoredSections) {
        for (String section : ignoredSections) {
            // The dot limits the match to whole sections: ignoring "Rewards" covers
            // "Rewards.Referencer" but not "RewardsExtra".
            if (key.equals(section) || key.startsWith(section + ".")) {
                return true;
            }
        }
        return false;
    }
}
