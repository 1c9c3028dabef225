/*
 * Keeps temporary bans in a map from player UUID to TempBan and mirrors it to bans.yml in the
 * plugin data folder. Every change (addBan, removeBan, and isBanned when it meets an expired
 * entry) rewrites the whole file. The constructor loads the file and skips bans already expired,
 * so the map starts with only active ones; entries that expire later stay in memory until isBanned
 * sees them.
 */
package com.quavaren.managers;

import com.quavaren.QuavaRen;
import com.quavaren.models.TempBan;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BanManager {

    private final QuavaRen plugin;
    private final Map<UUID, TempBan> bans;
    private final File dataFile;

    public BanManager(QuavaRen plugin) {
        this.plugin = plugin;
        this.bans = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "bans.yml");
        loadData();
    }

    /**
     * Expiry is now plus the duration, e.g. 60 minutes adds 3,600,000 ms; a second ban for the
     * same UUID replaces the first rather than extending it.
     */
    public void addBan(UUID uuid, long durationMinutes, String reason) {
        long expiry = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(durationMinutes);
        TempBan ban = new TempBan(uuid, expiry, reason);
        bans.put(uuid, ban);
        saveData();
    }

    public void removeBan(UUID uuid) {
        bans.remove(uuid);
        saveData();
    }

    public boolean isBanned(UUID uuid) {
        TempBan ban = bans.get(uuid);
        if (ban == null) return false;
        // An expired ban is removed here and the file saved, so this check has a side effect on
        // both the map and bans.yml.
        if (ban.isExpired()) {
            removeBan(uuid);
            return false;
        }
        return true;
    }

    public TempBan getBan(UUID uuid) {
        return bans.get(uuid);
    }

    /**
     * Hours and leftover minutes are truncated, not rounded: 5,430,000 ms is 90.5 minutes and
     * gives "1 Hour 30 Minutes", exactly 3,600,000 ms gives "1 Hour", and under a minute left
     * gives "0 Minutes". Unlike isBanned, an expired ban is reported as "Expired" but not removed.
     */
    public String getRemainingTime(UUID uuid) {
        TempBan ban = bans.get(uuid);
        if (ban == null) return "Unknown";

        long diff = ban.getExpiryTime() - System.currentTimeMillis();
        if (diff <= 0) return "Expired";

        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % 60;

        if (hours > 0) {
            return hours + " Hour" + (hours != 1 ? "s" : "") + (minutes > 0 ? " " + minutes + " Minute" + (minutes != 1 ? "s" : "") : "");
        }
        return minutes + " Minute" + (minutes != 1 ? "s" : "");
    }

    /**
     * Builds a fresh YAML document from the whole map, so bans removed from the map vanish from
     * the file; a failed write is only logged and the in-memory state is kept.
     */
    public void saveData() {
        FileConfiguration data = new YamlConfiguration();
        for (Map.Entry<UUID, TempBan> entry : bans.entrySet()) {
            UUID uuid = entry.getKey();
            TempBan ban = entry.getValue();
            data.set("bans." + uuid.toString() + ".expiry", ban.getExpiryTime());
            data.set("bans." + uuid.toString() + ".reason", ban.getReason());
        }

        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save bans data: " + e.getMessage());
        }
    }

    /**
     * UUID.fromString throws on a key that is not a UUID, ending the load at that key. A missing
     * expiry reads as 0, which lies in the past, so that entry is dropped; a missing reason falls
     * back to "Multiple Player Reports".
     */
    public void loadData() {
        if (!dataFile.exists()) return;
        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
        if (data.getConfigurationSection("bans") == null) return;

        for (String uuidStr : data.getConfigurationSection("bans").getKeys(false)) {
            UUID uuid = UUID.fromString(uuidStr);
            long expiry = data.getLong("bans." + uuidStr + ".expiry");
            String reason = data.getString("bans." + uuidStr + ".reason", "Multiple Player Reports");
            TempBan ban = new TempBan(uuid, expiry, reason);
            if (!ban.isExpired()) {
                bans.put(uuid, ban);
            }
        }
    }
}
