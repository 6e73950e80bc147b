// Stand-in for the Bukkit/Paper API (no registry serves it): an online player; standin.StandinPlayer implements it.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, OfflinePlayer {
    Locale locale();
    PlayerInventory getInventory();
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
}
