package dev.garlero.sound;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/**
 * Builder for constructing and playing sounds with volume and pitch control.
 *
 * <p><b>Volume:</b> Range 0.0-1.0 (automatically clamped)
 * <p><b>Pitch:</b> Range 0.5-2.0 (automatically clamped to Minecraft's supported range)
 */
public final class SoundBuilder {
    private final Sound sound;
    /**
     * Defaults: MASTER category, full volume, normal pitch.
     */
    private SoundCategory category = SoundCategory.MASTER;
    private float volume = 1.0f;
    private float pitch = 1.0f;

    private SoundBuilder(Sound sound) {
        this.sound = sound;
    }

    /**
     * Creates a new sound builder with the specified sound.
     *
     * @param sound the sound to play
     * @return new builder instance
     */
    public static SoundBuilder of(Sound sound) {
        Objects.requireNonNull(sound, "sound cannot be null");
        return new SoundBuilder(sound);
    }

    /**
     * Sets the sound category (affects which volume slider controls this sound).
     *
     * @param category the sound category
     * @return this builder for chaining
     */
    public SoundBuilder category(SoundCategory category) {
        this.category = Objects.requireNonNull(category, "category cannot be null");
        return this;
    }

    /**
     * Sets the volume (0.0-1.0).
     *
     * @param volume the volume level (automatically clamped)
     * @return this builder for chaining
     */
    public SoundBuilder volume(float volume) {
        // Clamped to 0.0-1.0, so 1.5 becomes 1.0 and -0.2 becomes 0.0. NaN is not clamped, because
        // Math.max and Math.min return NaN.
        this.volume = Math.max(0.0f, Math.min(1.0f, volume));
        return this;
    }

    /**
     * Sets the pitch (0.5-2.0).
     *
     * @param pitch the pitch multiplier (automatically clamped)
     * @return this builder for chaining
     */
    public SoundBuilder pitch(float pitch) {
        // Clamped to 0.5-2.0, so 3.0 becomes 2.0 and 0.1 becomes 0.5.
        this.pitch = Math.max(0.5f, Math.min(2.0f, pitch));
        return this;
    }

    /**
     * Plays the sound to a player at their location.
     *
     * @param player the player to play the sound to
     */
    public void play(Player player) {
        Objects.requireNonNull(player, "player cannot be null");
        // Heard only by this player, at their position when called.
        player.playSound(player.getLocation(), sound, category, volume, pitch);
    }

    /**
     * Plays the sound at a location for all nearby players.
     *
     * @param location the location to play the sound at
     */
    public void playAt(Location location) {
        Objects.requireNonNull(location, "location cannot be null");
        // Checked up front so a world-less location fails with a named message instead of a bare
        // NullPointerException below.
        Objects.requireNonNull(location.getWorld(), "location world cannot be null");
        // Heard by any player within range of the location, not only one.
        location.getWorld().playSound(location, sound, category, volume, pitch);
    }
}
