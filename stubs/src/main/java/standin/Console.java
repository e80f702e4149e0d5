// Stand-in for the Minecraft server, the host program, which is not rebuilt: a console that loads one
// plugin jar (main class, name and commands from its plugin.yml), fires joins, runs players' and the
// console's commands, resolves placeholders and stops. See the README for the lines it reads.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Console implements Server, PluginManager, ConsoleCommandSender {
    private final Map<String, Player> online = new HashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final PrintStream out;
    private JavaPlugin plugin;

    /** Usage: java -jar standin-server.jar PLUGIN.jar, from the working folder that holds plugins/. */
    public static void main(String[] args) throws Exception {
        Console console = new Console(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        console.start(new File(args[0]), new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.run(line);
        }
        console.stop();
    }

    public Console(PrintStream out) {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // Each new console takes over Bukkit's static calls here, where a real server sets them
        // once.
        Bukkit.setServer(this);
    }

    /** Loads the plugin from its jar (or classes folder), with plugins/<name>/ of the folder as its data folder, and enables it. */
    public void start(File jar, File folder) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")), description.getConfigurationSection("commands"));
        plugin.onEnable();
    }

    public void stop() {
        // Stopping only disables the plugin: the console keeps its players, and Bukkit still
        // points at it.
        plugin.onDisable();
    }

    /** Runs one console line; a failure is logged, as a server does, and the console goes on. */
    public void run(String line) {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            if (words[0].equals("join")) {
                online.put(rest, new OnlinePlayer(rest));
                PlayerJoinEvent event = new PlayerJoinEvent(online.get(rest));
                for (Listener listener : listeners) {
                    for (Method method : listener.getClass().getMethods()) {
                        // Handlers run in registration order, then in getMethods order, with none
                        // of Bukkit's event priorities; only the first parameter's type is
                        // checked.
                        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                            method.invoke(listener, event);
                        }
                    }
                }
            } else if (words[0].equals("quit")) {
                // Quitting fires no event to the listeners, where a server fires a quit event.
                online.remove(rest);
            } else if (words[0].equals("op")) {
                operators.add(rest);
            } else if (words[0].equals("papi")) {
                String[] nameAndText = rest.split(" ", 2);
                out.println(PlaceholderAPI.setPlaceholders(getPlayer(nameAndText[0]), nameAndText[1]));
            } else if (rest.startsWith("/")) {
                if (getPlayer(words[0]) == null) {
                    out.println(words[0] + " is not online.");
                } else {
                    dispatchCommand(getPlayer(words[0]), rest.substring(1));
                }
            } else if (!words[0].isEmpty()) {
                dispatchCommand(this, line.trim());
            }
        } catch (Exception e) {
            logger.severe("Could not run: " + line + ": " + e);
        }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        return online.get(name);
    }

    /** A command of the plugin runs; any other is printed as it came, since no game runs it here. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            out.println(commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public int broadcastMessage(String message) {
        online.values().forEach(player -> player.sendMessage(message));
        logger.info(message);
        return online.size();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[CONSOLE] " + message);
    }

    private class OnlinePlayer implements Player {
        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        /** True for an operator, as for a permission that plugin.yml leaves at its default. */
        @Override
        public boolean hasPermission(String permission) {
            // Every permission, whatever its name, follows operator status here; Bukkit also
            // honours permissions granted to a player.
            return operators.contains(name);
        }
    }
}
