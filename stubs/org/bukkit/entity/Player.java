// Stand-in for the Bukkit/Paper API (no registry serves it): an online player; standin.StandinPlayer implements it.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.Particle;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends Entity, OfflinePlayer, HumanEntity {
    Locale locale();
    PlayerInventory getInventory();
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    void showEntity(Plugin plugin, Entity entity);
    void hideEntity(Plugin plugin, Entity entity);
    boolean canSee(Entity entity);
    double getHealth();
    int getLevel();
    /** Spawns particles that only this player sees. */
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                           double offsetZ, double extra, T data);
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
    /** Opens the sign editor on a placed sign; finishing it fires SignChangeEvent. */
    void openSign(org.bukkit.block.Sign sign, org.bukkit.block.sign.Side side);
}
