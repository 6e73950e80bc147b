// Stand-in for the Bukkit API (no registry serves it): the registered handlers of one event class. Every list
// is known, so unregisterAll reaches the handlers of every event.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList {
    /** One registered handler method. */
    public record Registration(Listener listener, Plugin plugin, EventPriority priority, boolean ignoreCancelled,
                               Class<?> eventType, java.lang.reflect.Method method) {}

    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(Registration registration) {
        registrations.add(registration);
    }

    public List<Registration> getRegistrations() {
        List<Registration> sorted = new ArrayList<>(registrations);
        sorted.sort((a, b) -> a.priority().compareTo(b.priority()));
        return Collections.unmodifiableList(sorted);
    }

    public void unregister(Listener listener) {
        registrations.removeIf(r -> r.listener() == listener);
    }

    public static void unregisterAll(Listener listener) {
        ALL.forEach(list -> list.unregister(listener));
    }

    public static void unregisterAll(Plugin plugin) {
        ALL.forEach(list -> list.registrations.removeIf(r -> r.plugin() == plugin));
    }

    public static void unregisterAll() {
        ALL.forEach(list -> list.registrations.clear());
    }
}
