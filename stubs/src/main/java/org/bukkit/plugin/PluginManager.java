// Stand-in for the Minecraft server's Bukkit API (stubs/): event handlers, in the order they were registered.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    /** The stand-in plug-ins that this server carries. */
    private static final Set<String> STAND_INS = Set.of("PlaceholderAPI", "NBTAPI");
    private final List<Object[]> handlers = new ArrayList<>();
    private JavaPlugin plugin;

    public void enable(JavaPlugin loaded) {
        plugin = loaded;
        plugin.onEnable();
    }

    /** The loaded plug-in of that name, or null. */
    public JavaPlugin getPlugin(String name) {
        return plugin != null && plugin.getName().equals(name) ? plugin : null;
    }

    public boolean isPluginEnabled(String name) {
        return STAND_INS.contains(name) || plugin != null && plugin.getName().equals(name);
    }

    public void registerEvents(Listener listener, JavaPlugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[]{listener, method});
            }
        }
    }

    /** Hands the event to every handler of its type, cancelled or not; a handler's exception is printed. */
    public void callEvent(Object event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException e) {
                    Bukkit.getServer().printError(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
