// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
package org.bukkit;

/**
 * No world or coordinates, unlike Bukkit's Location.
 */
public class Location {
}
