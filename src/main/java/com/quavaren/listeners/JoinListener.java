/*
 * Kicks joining players who have an unexpired ban recorded in BanManager, and builds the kick text
 * from the messages.ban-screen list in the plugin config. The managers are fetched once in the
 * constructor, so plugin.getBanManager() must already return its instance when this listener is
 * built. The handler runs at HIGHEST priority.
 */
package com.quavaren.listeners;

import com.quavaren.QuavaRen;
import com.quavaren.managers.BanManager;
import com.quavaren.managers.ConfigManager;
import com.quavaren.utils.MessageUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    private final QuavaRen plugin;
    private final BanManager banManager;
    private final ConfigManager configManager;

    public JoinListener(QuavaRen plugin) {
        this.plugin = plugin;
        this.banManager = plugin.getBanManager();
        this.configManager = plugin.getConfigManager();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Players with quavaren.bypass are never kicked here, even while a ban is recorded for
        // them.
        if (player.hasPermission("quavaren.bypass")) return;

        // isBanned also deletes an expired ban and saves the file, so the first join after expiry
        // clears the record and lets the player in.
        if (banManager.isBanned(player.getUniqueId())) {
            String remaining = banManager.getRemainingTime(player.getUniqueId());

            // Each configured line has {time} replaced with the remaining time and color codes
            // applied, and the lines are joined with newlines; a missing or empty list gives an
            // empty kick message.
            List<String> screen = plugin.getConfig().getStringList("messages.ban-screen");
            String message = screen.stream()
                    .map(line -> line.replace("{time}", remaining))
                    .map(MessageUtil::color)
                    .collect(Collectors.joining("\n"));

            player.kickPlayer(message);
        }
    }
}
