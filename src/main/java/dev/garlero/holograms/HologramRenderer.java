package dev.garlero.holograms;

import dev.garlero.utils.color.Colors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Per-player armor stand spawning, despawning, and updating for holograms.
 * Each hologram line is an armor stand (invisible body, custom name or helmet item).
 * Stands are spawned hidden by default and revealed with {@code showEntity}
 * so only the relevant players see them.
 */
public final class HologramRenderer {

    /**
     * Vertical spacing between hologram lines (in blocks).
     */
    static final double LINE_HEIGHT = 0.25;

    /**
     * UUID -> (Hologram -> ArmorStands) — only stores per-player mappings.
     */
    private static final Map<UUID, Map<Hologram, List<ArmorStand>>> playerHolograms =
            new ConcurrentHashMap<>();

    /**
     * Static utility; all state lives in the shared per-player map.
     */
    private HologramRenderer() {
    }

    /**
     * Spawn (or re-spawn) a hologram for a specific player.
     * If the hologram is already visible for this player, it is despawned first.
     */
    public static void spawnForPlayer(Hologram hologram, Player player, Plugin plugin) {
        // Despawn existing if re-showing
        despawnForPlayer(hologram, player, plugin);

        // The despawn above has already dropped any old entry, so an empty hologram leaves this
        // player with no stands and no mapping.
        List<HologramLine> lines = hologram.getLines();
        if (lines.isEmpty()) {
            return;
        }

        // If the world is unloaded, the player keeps no stands and no mapping, so the next
        // updateForPlayer call tries a full spawn again.
        Location base = hologram.getLocation();
        // Guard against unloaded world
        if (base.getWorld() == null) {
            return; // Cannot spawn in null world
        }

        List<ArmorStand> stands = new ArrayList<>(lines.size());

        // First line is placed highest, following lines go downwards
        double yOffset = (lines.size() - 1) * LINE_HEIGHT;

        // Stands stack downward from the top. For example, with 3 lines the stands sit at base
        // +0.5, +0.25 and +0.0.
        for (HologramLine line : lines) {
            Location standLoc = base.clone().add(0, yOffset, 0);

            // Settings made in the spawn consumer apply before the entity enters the world, so no
            // player briefly sees a visible stand.
            ArmorStand stand = base.getWorld().spawn(standLoc, ArmorStand.class, as -> {
                // Every stand is hidden from everyone, and showEntity below reveals it to exactly
                // one player; this is what makes holograms per-player.
                as.setVisibleByDefault(false); // Hide from all players by default
                as.setVisible(false);
                as.setGravity(false);
                // A marker has no hitbox, so the stands of a hologram with a click handler are
                // not markers.
                as.setMarker(!hologram.isClickable());
                as.setInvulnerable(true);
                as.setCollidable(false);
                as.setPersistent(false); // Don't save to world NBT
                as.setSilent(true); // No sound when hit

                if (line.isItem()) {
                    as.getEquipment().setHelmet(line.getItem());
                } else {
                    // Null or empty text leaves the stand nameless, so the line shows as blank
                    // space and keeps its slot in the stack.
                    String content = line.getContent(player);
                    if (content != null && !content.isEmpty()) {
                        as.customName(Colors.parse(content));
                        as.setCustomNameVisible(true);
                    }
                }
            });

            // Only show to this player
            player.showEntity(plugin, stand);
            // List order matches line order; updateForPlayer pairs stands and lines by index.
            stands.add(stand);
            yOffset -= LINE_HEIGHT;
        }

        // The inner map is also concurrent, matching the outer one; put replaces any earlier list
        // for this hologram.
        playerHolograms.computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>())
                .put(hologram, stands);
    }

    /**
     * Remove a hologram's stands for a specific player.
     */
    public static void despawnForPlayer(Hologram hologram, Player player, Plugin plugin) {
        Map<Hologram, List<ArmorStand>> map =
                playerHolograms.get(player.getUniqueId());
        if (map == null) return;

        // The mapping is removed before the entities, so a repeated call for the same hologram
        // does nothing.
        List<ArmorStand> stands = map.remove(hologram);
        if (stands != null) {
            removeStands(stands, player, plugin);
        }
    }

    /**
     * Remove a hologram's stands for a player who is offline, so there is no one to hide them from.
     */
    static void despawnForOffline(Hologram hologram, UUID playerId) {
        Map<Hologram, List<ArmorStand>> map = playerHolograms.get(playerId);
        List<ArmorStand> stands = map == null ? null : map.remove(hologram);
        if (stands != null) {
            stands.forEach(Entity::remove);
        }
    }

    /**
     * Update all displayed lines for a hologram for a specific player.
     * More efficient than despawn+spawn when the player already has stands.
     */
    public static void updateForPlayer(Hologram hologram, Player player, Plugin plugin) {
        // With nothing shown yet, an update falls back to a full spawn.
        Map<Hologram, List<ArmorStand>> map =
                playerHolograms.get(player.getUniqueId());
        if (map == null) {
            spawnForPlayer(hologram, player, plugin);
            return;
        }

        List<ArmorStand> stands = map.get(hologram);
        if (stands == null) {
            spawnForPlayer(hologram, player, plugin);
            return;
        }

        List<HologramLine> lines = hologram.getLines();
        // Index pairing below needs equal sizes, so any change in line count respawns everything.
        if (stands.size() != lines.size()) {
            // Line count changed — full respawn (old stands are despawned first)
            spawnForPlayer(hologram, player, plugin);
            return;
        }

        // Defensive check: verify all stands are still valid entities
        // If any stand has been removed externally, respawn all stands
        for (int i = 0; i < stands.size(); i++) {
            ArmorStand stand = stands.get(i);
            // One missing stand triggers a full respawn; content already applied to earlier stands
            // is discarded with them.
            if (!stand.isValid()) {
                // Stand removed externally - respawn all
                spawnForPlayer(hologram, player, plugin);
                return;
            }
            HologramLine line = lines.get(i);

            if (line.isItem()) {
                stand.getEquipment().setHelmet(line.getItem());
                // Hides any name left over from when this stand showed text.
                stand.setCustomNameVisible(false);
            } else {
                String content = line.getContent(player);
                if (content != null && !content.isEmpty()) {
                    stand.customName(Colors.parse(content));
                    stand.setCustomNameVisible(true);
                } else {
                    // Clears old text when the content becomes null or empty.
                    stand.customName(null);
                    stand.setCustomNameVisible(false);
                }
                // Takes off any item left over from when this stand showed an item line.
                stand.getEquipment().setHelmet(null);
            }
        }

        // Reposition in case the location changed (guard unloaded world)
        Location base = hologram.getLocation();
        // Content changes above still apply in an unloaded world; only the move is skipped.
        if (base.getWorld() == null) {
            return; // Skip repositioning in unloaded world
        }

        // Same top-down stacking as spawnForPlayer, so index 0 stays highest.
        double yOffset = (stands.size() - 1) * LINE_HEIGHT;
        for (ArmorStand stand : stands) {
            Location target = base.clone().add(0, yOffset, 0);
            // Location.equals also compares world, yaw and pitch, not just x, y and z.
            if (!stand.getLocation().equals(target)) {
                stand.teleport(target);
            }
            yOffset -= LINE_HEIGHT;
        }
    }

    /**
     * Clean up all holograms displayed to a player (on quit / world change).
     */
    public static void cleanupPlayer(Player player, Plugin plugin) {
        // The whole player entry is removed first, so holograms shown to this player later start
        // from an empty map.
        Map<Hologram, List<ArmorStand>> map =
                playerHolograms.remove(player.getUniqueId());
        if (map == null) return;

        for (List<ArmorStand> stands : map.values()) {
            removeStands(stands, player, plugin);
        }
    }

    /**
     * Clean up all active holograms (on plugin disable).
     *
     * <p>Stands are removed whether or not their player is still online.
     */
    public static void cleanupAll(Plugin plugin) {
        // Only online players can be asked to hide a stand; stands of offline players are just
        // removed.
        for (Map.Entry<UUID, Map<Hologram, List<ArmorStand>>> entry : playerHolograms.entrySet()) {
            UUID playerId = entry.getKey();
            Player player = plugin.getServer().getPlayer(playerId);
            for (List<ArmorStand> stands : entry.getValue().values()) {
                if (player != null) {
                    stands.forEach(s -> {
                        player.hideEntity(plugin, s);
                        s.remove();
                    });
                } else {
                    // Player offline — entity may still exist; clean up anyway.
                    stands.forEach(Entity::remove);
                }
            }
        }
        // Cleared after the loop so that every stored stand gets visited first.
        playerHolograms.clear();
    }

    /**
     * Whether the entity is one of the stands that show the hologram to the player.
     */
    static boolean isStandOf(Hologram hologram, Player player, Entity entity) {
        Map<Hologram, List<ArmorStand>> map = playerHolograms.get(player.getUniqueId());
        List<ArmorStand> stands = map == null ? null : map.get(hologram);
        return stands != null && stands.contains(entity);
    }

    // ---- Helpers ----

    private static void removeStands(List<ArmorStand> stands, Player player, Plugin plugin) {
        for (ArmorStand stand : stands) {
            // Stands already gone are skipped, so nothing is hidden or removed twice.
            if (stand.isValid()) {
                player.hideEntity(plugin, stand);
                stand.remove();
            }
        }
    }
}
