// Stand-in host (no registry serves a Minecraft server): an entity with a position in a StandinWorld.
package standin;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import net.kyori.adventure.text.Component;

public class StandinEntity extends StandinSender implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger(1);

    private final int entityId = IDS.getAndIncrement();
    private final UUID uniqueId;
    private final String name;
    protected Location location;
    private volatile boolean removed;

    public StandinEntity(UUID uniqueId, String name, Location location) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.location = location.clone();
    }

    @Override public int getEntityId() { return entityId; }
    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public String getName() { return name; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location target) {
        if (removed) {
            return false;
        }
        // The move always succeeds for an entity that has not been removed, and it fires no
        // teleport event. On a server, an event can cancel it, and an entity carrying passengers
        // is refused.
        this.location = target.clone();
        return true;
    }

    /** The stand-in's chunks are always loaded, so the teleport happens at once. */
    @Override
    public java.util.concurrent.CompletableFuture<Boolean> teleportAsync(Location target) {
        return java.util.concurrent.CompletableFuture.completedFuture(teleport(target));
    }

    @Override public boolean isValid() { return !removed; }
    @Override public void remove() { removed = true; }

    @Override
    public EntityScheduler getScheduler() {
        StandinScheduler scheduler = StandinServer.current().getScheduler();
        return new EntityScheduler() {
            private ScheduledTask follow(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delay,
                                         long period) {
                if (!isValid()) {
                    return null;
                }
                return scheduler.schedule(plugin, t -> {
                    if (isValid()) {
                        task.accept(t.paper);
                    } else {
                        // The retired callback runs only when a run of the task falls after
                        // removal, so a delayed or periodic task retires late. Paper's entity
                        // scheduler retires an entity's tasks when the entity is removed.
                        t.cancel();
                        if (retired != null) {
                            retired.run();
                        }
                    }
                }, true, delay, period).paper;
            }

            @Override
            public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
                return follow(plugin, task, retired, 0, -1);
            }

            @Override
            public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delay) {
                return follow(plugin, task, retired, delay, -1);
            }

            @Override
            public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                                                long delay, long period) {
                return follow(plugin, task, retired, delay, period);
            }
        };
    }

    // ---- persistent data, visibility and name ----

    private final StandinDataContainer data = new StandinDataContainer();
    private volatile boolean visibleByDefault = true;
    private volatile Component customName;
    private volatile boolean customNameVisible;
    private volatile boolean gravity = true;
    private volatile boolean invulnerable;
    private volatile boolean persistent = true;
    private volatile boolean silent;

    @Override public StandinDataContainer getPersistentDataContainer() { return data; }
    @Override public boolean isVisibleByDefault() { return visibleByDefault; }
    @Override public void setVisibleByDefault(boolean visible) { this.visibleByDefault = visible; }
    @Override public Component customName() { return customName; }
    @Override public void customName(Component customName) { this.customName = customName; }
    @Override public boolean isCustomNameVisible() { return customNameVisible; }
    @Override public void setCustomNameVisible(boolean flag) { this.customNameVisible = flag; }
    @Override public void setGravity(boolean gravity) { this.gravity = gravity; }
    @Override public void setInvulnerable(boolean flag) { this.invulnerable = flag; }
    @Override public void setPersistent(boolean persistent) { this.persistent = persistent; }
    @Override public void setSilent(boolean flag) { this.silent = flag; }
}
