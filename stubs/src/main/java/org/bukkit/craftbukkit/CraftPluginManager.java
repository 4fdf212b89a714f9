// Stand-in of the Minecraft server (not the real one): just enough to load and play HidePlayer.
package org.bukkit.craftbukkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Calls the registered handlers of an event from the lowest priority to MONITOR, in the order
 * they were registered within a priority.
 */
public final class CraftPluginManager implements PluginManager {
    private final CraftScheduler scheduler;
    private final List<Handler> handlers = new ArrayList<>();

    public CraftPluginManager(CraftScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Bukkit refuses to register listeners for a plugin that is not enabled; this stub registers
     * them regardless.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are scanned; Bukkit also registers the
        // listener class's own non-public handler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable
                    && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), cause);
            }
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        JavaPluginLoader.enable((JavaPlugin) plugin);
    }

    /**
     * Calls onDisable, then drops the plugin's handlers and tasks.
     */
    @Override
    public void disablePlugin(Plugin plugin) {
        JavaPluginLoader.disable((JavaPlugin) plugin);
        handlers.removeIf(handler -> handler.plugin == plugin);
        scheduler.cancelTasks(plugin);
    }

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }
}
