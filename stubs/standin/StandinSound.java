// Stand-in host (no registry serves a Minecraft server): a sound played to a player or in a world, as recorded
// by StandinPlayer and StandinWorld.
package standin;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;

public record StandinSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
}
