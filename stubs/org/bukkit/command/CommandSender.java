// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
