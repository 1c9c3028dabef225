/*
 * Translates '&' colour codes into section-sign codes before text reaches a player, either as chat
 * or as a title and subtitle with fade, stay and fade-out times in ticks.
 */
package com.quavaren.utils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MessageUtil {

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void send(Player player, String message) {
        player.sendMessage(color(message));
    }

    public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(color(title), color(subtitle), fadeIn, stay, fadeOut);
    }
}
