// Stand-in host (no registry serves a Minecraft server): the plug-in list and event dispatch. registerEvents finds
// the @EventHandler methods; callEvent calls them in EventPriority order, skipping cancelled events for handlers
// that ignore them, and sends a handler's exception to the log as the server does.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class StandinPluginManager implements PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // This stub throws IllegalStateException where Bukkit throws
            // IllegalPluginAccessException, so code that catches that type will not see this
            // failure.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    plugin.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler "
                        + "method signature \"" + method + "\" in " + listener.getClass());
                    continue;
                }
                method.setAccessible(true);
                handlerListOf(params[0]).register(new HandlerList.Registration(listener, plugin,
                    handler.priority(), handler.ignoreCancelled(), params[0], method));
            }
        }
    }

    /** The static getHandlerList() of the event class or its nearest superclass that declares one. */
    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> c = eventClass; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return (HandlerList) m.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Unable to find handler list for event " + eventClass.getName()
            + ". Static getHandlerList method required!");
    }

    @Override
    public void callEvent(Event event) {
        // Only the synchronous case is checked here. An asynchronous event fired on the main
        // thread is let through, where Bukkit throws IllegalStateException.
        if (!event.isAsynchronous() && !Bukkit.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        for (HandlerList.Registration r : event.getHandlers().getRegistrations()) {
            if (!r.plugin().isEnabled() || !r.eventType().isInstance(event)) {
                continue;
            }
            if (r.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException e) {
                r.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                    + r.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }
}
