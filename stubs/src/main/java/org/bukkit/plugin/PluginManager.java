// Stand-in for the Bukkit API (the host): loads plug-ins and hands events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public void add(String name, JavaPlugin plugin) {
        plugins.put(name, plugin);
    }

    /** Makes the plug-in that plugin.yml on the loader's class path names, and enables it. */
    public void enable(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(loader);
        add(plugin.getName(), plugin);
        plugin.onEnable();
        Bukkit.getServer().print("Enabled " + plugin.getName());
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    /**
     * The plugin argument is ignored here, and handlers run in registration order, while Bukkit
     * orders them by EventHandler priority.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are scanned here, while Bukkit also registers non-public
            // annotated ones.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    /** Calls each registered handler whose parameter type the event is. */
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + method);
                    e.printStackTrace();
                }
            }
        }
    }
}
