/*
 * Records player reports per reported UUID in a map of lists and mirrors it to reports.yml in the
 * plugin data folder. addReport and clearReports each rewrite the whole file, while the query
 * methods only read the map. Repeat reports by one reporter are stored, so getReportCount counts
 * reports while getUniqueReporters counts distinct reporters, and hasReported lets callers check
 * before adding. The constructor loads existing data first.
 */
package com.quavaren.managers;

import com.quavaren.QuavaRen;
import com.quavaren.models.Report;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ReportManager {

    private final QuavaRen plugin;
    private final Map<UUID, List<Report>> reports;
    private final File dataFile;

    public ReportManager(QuavaRen plugin) {
        this.plugin = plugin;
        this.reports = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "reports.yml");
        loadData();
    }

    public void addReport(UUID reporter, UUID reported, String reason) {
        Report report = new Report(reporter, reported, reason, System.currentTimeMillis());
        // computeIfAbsent creates the list on a player's first report; later reports append to the
        // same list.
        reports.computeIfAbsent(reported, k -> new ArrayList<>()).add(report);
        saveData();
    }

    /**
     * Counts every stored report, repeats included: two reports from A and one from B give 3.
     */
    public int getReportCount(UUID reported) {
        List<Report> list = reports.get(reported);
        return list != null ? list.size() : 0;
    }

    /**
     * Two reports from A and one from B give a set of size 2; a player with no reports gets a new
     * empty set.
     */
    public Set<UUID> getUniqueReporters(UUID reported) {
        List<Report> list = reports.get(reported);
        if (list == null) return new HashSet<>();
        return list.stream().map(Report::getReporter).collect(Collectors.toSet());
    }

    public boolean hasReported(UUID reporter, UUID reported) {
        List<Report> list = reports.get(reported);
        if (list == null) return false;
        return list.stream().anyMatch(r -> r.getReporter().equals(reporter));
    }

    /**
     * Drops every report for the player at once; the file is rewritten even when the UUID had no
     * reports.
     */
    public void clearReports(UUID reported) {
        reports.remove(reported);
        saveData();
    }

    /**
     * Each report becomes a map of reporter (as a string), reason and timestamp; the reported UUID
     * is the YAML key, not stored in each entry.
     */
    public void saveData() {
        FileConfiguration data = new YamlConfiguration();
        for (Map.Entry<UUID, List<Report>> entry : reports.entrySet()) {
            UUID reported = entry.getKey();
            List<Report> reportList = entry.getValue();
            List<Map<String, Object>> serializedList = new ArrayList<>();
            for (Report report : reportList) {
                Map<String, Object> map = new HashMap<>();
                map.put("reporter", report.getReporter().toString());
                map.put("reason", report.getReason());
                map.put("timestamp", report.getTimestamp());
                serializedList.add(map);
            }
            data.set("reports." + reported.toString(), serializedList);
        }
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save reports data: " + e.getMessage());
        }
    }

    /**
     * Reverses saveData: the key gives the reported UUID and each map becomes a Report. A missing
     * reporter or timestamp makes the UUID parse or the unboxing throw, stopping the load at that
     * entry.
     */
    @SuppressWarnings("unchecked")
    public void loadData() {
        if (!dataFile.exists()) return;
        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
        if (data.getConfigurationSection("reports") == null) return;

        for (String reportedStr : data.getConfigurationSection("reports").getKeys(false)) {
            UUID reported = UUID.fromString(reportedStr);
            List<Map<?, ?>> serializedList = data.getMapList("reports." + reportedStr);
            List<Report> reportList = new ArrayList<>();
            for (Map<?, ?> map : serializedList) {
                UUID reporter = UUID.fromString((String) map.get("reporter"));
                String reason = (String) map.get("reason");
                // Read through Number because the YAML loader may return an Integer or a Long
                // depending on the value's size.
                long timestamp = ((Number) map.get("timestamp")).longValue();
                reportList.add(new Report(reporter, reported, reason, timestamp));
            }
            // put replaces rather than merges, so calling loadData again overwrites lists for keys
            // in the file but keeps in-memory lists for keys absent from it.
            reports.put(reported, reportList);
        }
    }
}
