// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
