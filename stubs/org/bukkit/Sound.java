// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
// Holds the sounds that config.yml and ConfigManager name.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_EXPERIENCE_ORB_PICKUP
}
