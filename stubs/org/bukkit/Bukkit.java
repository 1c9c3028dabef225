// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    static final Map<String, Player> online = new LinkedHashMap<>();
    static PluginManager pluginManager = new PluginManager();
    static CommandSender console;

    public static Player getPlayer(String name) {
        // Exact name only, case ignored; Bukkit's getPlayer also matches a name prefix.
        return online.get(name.toLowerCase());
    }

    public static Player getPlayer(UUID uuid) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    /**
     * Sends to every online player holding the permission, and to the console.
     */
    public static int broadcast(String message, String permission) {
        int count = 0;
        for (Player player : online.values().toArray(new Player[0])) {
            if (player.hasPermission(permission)) {
                player.sendMessage(message);
                count++;
            }
        }
        if (console != null) console.sendMessage(message);
        return count;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}
