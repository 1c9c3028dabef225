/*
 * Wraps the plugin's config with typed getters, each supplying a default when the key is absent.
 * It holds its own reference to the FileConfiguration, so reloading must go through reload();
 * calling plugin.reloadConfig() alone replaces the plugin's config object and leaves these getters
 * reading the old one.
 */
package com.quavaren.managers;

import com.quavaren.QuavaRen;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final QuavaRen plugin;
    private FileConfiguration config;

    public ConfigManager(QuavaRen plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
    }

    public void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    public int getReportLimit() {
        return config.getInt("report-limit", 4);
    }

    public long getBanDurationMinutes() {
        return config.getLong("ban-duration-minutes", 60);
    }

    public boolean shouldClearReportsAfterBan() {
        return config.getBoolean("clear-reports-after-ban", true);
    }

    public boolean isStaffChatEnabled() {
        return config.getBoolean("staff-notifications.chat", true);
    }

    public boolean isStaffSoundEnabled() {
        return config.getBoolean("staff-notifications.sound", true);
    }

    public boolean isStaffTitleEnabled() {
        return config.getBoolean("staff-notifications.title", true);
    }

    /**
     * An unset key yields an empty string rather than null.
     */
    public String getWebhookUrl() {
        return config.getString("webhook-url", "");
    }

    /**
     * A missing message key returns a placeholder naming the key instead of null, e.g. key
     * "ban-screen" gives "&cMessage not found: ban-screen".
     */
    public String getMessage(String key) {
        return config.getString("messages." + key, "&cMessage not found: " + key);
    }

    public String getSound(String key) {
        return config.getString("sounds." + key, "ENTITY_EXPERIENCE_ORB_PICKUP");
    }
}
