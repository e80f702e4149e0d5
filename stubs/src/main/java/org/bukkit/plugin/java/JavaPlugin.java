// Stand-in for the Bukkit API, which no registry here serves: only what the plugin and the stand-in
// console call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File dataFolder;
    private FileConfiguration config;

    /**
     * Called by the stand-in console when it loads the plugin, as a server's plugin loader does: the
     * data folder, and the commands section of plugin.yml, each command under its name and aliases.
     */
    public final void init(File dataFolder, ConfigurationSection commandSection) {
        this.dataFolder = dataFolder;
        for (String name : commandSection.getKeys(false)) {
            PluginCommand command = new PluginCommand();
            commands.put(name.toLowerCase(), command);
            for (String alias : commandSection.getStringList(name + ".aliases")) {
                commands.put(alias.toLowerCase(), command);
            }
        }
        PLUGINS.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return type.cast(PLUGINS.get(type));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** The command of plugin.yml with this name or alias, else null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** config.yml of the data folder, read on the first call. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    /** A file inside the plugin jar, else null. */
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }
}
