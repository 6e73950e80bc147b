// Stand-in for the Bukkit/Paper API (no registry serves it): an online player; standin.StandinPlayer implements it.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, OfflinePlayer {
    Locale locale();
    PlayerInventory getInventory();
    double getHealth();
    int getLevel();
}
