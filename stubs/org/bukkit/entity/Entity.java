// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {

    UUID getUniqueId();
}
