// Stand-in host (no registry serves a Minecraft server): a world kept in memory, with a folder in the world container.
package standin;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.Particle;

public class StandinWorld implements World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final File folder;

    public StandinWorld(String name, File folder) {
        this.name = name;
        this.folder = folder;
        folder.mkdirs();
    }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    public File getWorldFolder() { return folder; }

    @Override
    public List<Player> getPlayers() {
        return StandinServer.current().getOnlinePlayers().stream()
            .filter(p -> p.getWorld() == this).map(p -> (Player) p).toList();
    }

    @Override
    public String toString() { return "StandinWorld{" + name + "}"; }

    // ---- entities ----

    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    /** The kinds of entity this world can spawn. */
    private static final Map<Class<?>, Function<Location, StandinEntity>> KINDS = Map.of(
        ArmorStand.class, StandinArmorStand::new);

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        Function<Location, StandinEntity> kind = KINDS.get(clazz);
        if (kind == null) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        Location at = location.clone();
        at.setWorld(this);
        T entity = clazz.cast(kind.apply(at));
        if (function != null) {
            function.accept(entity);
        }
        entities.add(entity);
        return entity;
    }

    /** The live entities spawned in this world (players not included). */
    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid());
        return List.copyOf(entities);
    }

    private final List<StandinParticle> particles = new CopyOnWriteArrayList<>();

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data, boolean force) {
        particles.add(new StandinParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, data, force));
    }

    /** The particles spawned in this world, in order. */
    public List<StandinParticle> getParticles() { return List.copyOf(particles); }

    public void clearParticles() { particles.clear(); }
}
