// Stand-in for the Bukkit server, not the real one: a console program that loads the plug-in
// named by plugin.yml and plays players and the console from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
    }

    private static JavaPlugin plugin;
    private static Map<String, PluginCommand> commands;

    /**
     * Input lines: "join <name> [permission ...]", "<name> /<command> [args ...]",
     * "/<command> [args ...]" for the console, and "stop".
     */
    public static void main(String[] args) throws Exception {
        enable(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            if (words[0].equals("join") && words.length > 1) {
                String[] names = words[1].split("\\s+");
                join(names[0], Arrays.copyOfRange(names, 1, names.length));
            } else if (words[0].startsWith("/")) {
                dispatch(Bukkit.console, line.trim().substring(1));
            } else if (words.length > 1 && words[1].startsWith("/") && Bukkit.getPlayer(words[0]) != null) {
                dispatch(Bukkit.getPlayer(words[0]), words[1].substring(1));
            } else {
                System.out.println("Unknown input (is the player online?)");
            }
        }
        disable();
    }

    /**
     * Starts a fresh server: loads the plug-in that plugin.yml names with the data folder
     * pluginsFolder/<name>, and enables it.
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin enable(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream yml = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(yml);
        }
        String name = (String) description.get("name");
        commands = new HashMap<>();
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object command : ((Map<Object, Object>) declared).keySet()) {
                commands.put(command.toString().toLowerCase(), new PluginCommand(command.toString()));
            }
        }
        Bukkit.online.clear();
        Bukkit.pluginManager = new PluginManager();
        Bukkit.console = new Sender("CONSOLE", null);
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name), commands);
        plugin.onEnable();
        return plugin;
    }

    public static void disable() {
        plugin.onDisable();
    }

    /**
     * A player joins with the given permissions; a player kicked while joining is not online.
     */
    public static TestPlayer join(String name, String... permissions) {
        TestPlayer player = new TestPlayer(name, Set.of(permissions));
        Bukkit.online.put(name.toLowerCase(), player);
        Bukkit.pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * As on an offline-mode server, so a name is the same player after a restart.
     */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static CommandSender console() {
        return Bukkit.console;
    }

    /**
     * Runs a command line typed without its slash, such as "quavaren Steve flying".
     */
    public static void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        CommandExecutor executor = command == null ? null : command.getExecutor();
        if (executor == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        // Unlike Bukkit, this neither checks a permission declared in plugin.yml nor sends the
        // usage text when the executor returns false.
        executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Prints and keeps all that reaches it; null permissions, as for the console, hold every one.
     */
    public static class Sender implements CommandSender {

        public final List<String> received = new ArrayList<>();
        private final String name;
        private final Set<String> permissions;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        protected void receive(String kind, String text) {
            received.add(kind + ": " + text);
            System.out.println(name + " " + kind + ": " + text.replaceAll("\u00A7.", "").replace("\n", " | "));
        }

        @Override
        public void sendMessage(String message) {
            receive("chat", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions == null || permissions.contains(permission);
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static class TestPlayer extends Sender implements Player {

        TestPlayer(String name, Set<String> permissions) {
            super(name, permissions);
        }

        @Override
        public UUID getUniqueId() {
            return offlineId(getName());
        }

        @Override
        public void kickPlayer(String message) {
            // Unlike Bukkit, which disconnects the player and calls the quit event, this only
            // drops the player from the online map and records the message.
            Bukkit.online.remove(getName().toLowerCase());
            receive("kick", message);
        }

        @Override
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
            // Fade-in, stay and fade-out are ignored here, while Bukkit shows the title for those
            // ticks.
            receive("title", title + " / " + subtitle);
        }

        @Override
        public Location getEyeLocation() {
            // This Location has no position, unlike Bukkit, where it is the player's eye position.
            return new Location();
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // Location, volume and pitch are ignored and only the sound's name is recorded, while
            // Bukkit plays the sound at that place.
            receive("sound", sound.name());
        }
    }
}
