// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
// Handlers run from LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
