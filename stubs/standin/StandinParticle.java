// Stand-in host (no registry serves a Minecraft server): one particle spawn as a world or player recorded it.
package standin;

import org.bukkit.Location;
import org.bukkit.Particle;

public record StandinParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra, Object data, boolean force) {
    public StandinParticle {
        if (data != null && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("data (" + data.getClass() + ") should be " + particle.getDataType());
        }
        location = location.clone();
    }
}
