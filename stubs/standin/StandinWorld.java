// Stand-in host (no registry serves a Minecraft server): a world kept in memory, with a folder in the world container.
package standin;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Location;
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

    private final List<StandinSound> sounds = new CopyOnWriteArrayList<>();

    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        sounds.add(new StandinSound(location.clone(), sound, category, volume, pitch));
    }

    /** The sounds played in this world, in order. */
    public List<StandinSound> getSounds() { return List.copyOf(sounds); }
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
