// Stand-in for the Bukkit server API, not the real Bukkit: only what QuavaRen and XSeries call.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Object[]> handlers = new ArrayList<>();

    /**
     * Each one-argument method marked @EventHandler receives the events of its parameter's type.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                handlers.add(new Object[] {handler.priority(), listener, method, plugin});
            }
        }
        handlers.sort(Comparator.comparingInt(h -> ((Enum<?>) h[0]).ordinal()));
    }

    public void callEvent(Object event) {
        for (Object[] h : handlers) {
            Method method = (Method) h[2];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(h[1], event);
            } catch (ReflectiveOperationException e) {
                ((JavaPlugin) h[3]).getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
            }
        }
    }
}
