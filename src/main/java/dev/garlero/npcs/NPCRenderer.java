package dev.garlero.npcs;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.EnumSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Renderer hooks for NPC spawn, despawn, teleport and metadata updates.
 *
 * <p>Each hook sends the NPC's packets to one player with ProtocolLib, which the server's
 * ProtocolLib plug-in provides.</p>
 */
class NPCRenderer {

    /**
     * NPCManager creates one renderer for itself and passes in its own plugin.
     */
    private final Plugin plugin;

    /**
     * This constructor is package-private, so only classes in this package, such as NPCManager,
     * can create a renderer.
     */
    NPCRenderer(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Spawns an NPC for a player: the player-info entry of its profile (not listed in the tab
     * list), then the player entity.
     */
    void spawn(NPC npc, Player player) {
        PacketContainer info = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.PLAYER_INFO);
        info.getPlayerInfoActions().write(0, EnumSet.of(EnumWrappers.PlayerInfoAction.ADD_PLAYER));
        // The protocol allows a profile name of at most 16 characters.
        String name = npc.getName();
        String profileName = name.length() > 16 ? name.substring(0, 16) : name;
        info.getPlayerInfoDataLists().write(1, List.of(new PlayerInfoData(npc.getUuid(), 0, false,
            EnumWrappers.NativeGameMode.SURVIVAL, new WrappedGameProfile(npc.getUuid(), profileName),
            WrappedChatComponent.fromLegacyText(name))));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, info);

        Location at = npc.getLocation();
        PacketContainer spawn = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.SPAWN_ENTITY);
        spawn.getIntegers().write(0, npc.getEntityId());
        spawn.getUUIDs().write(0, npc.getUuid());
        spawn.getEntityTypeModifier().write(0, EntityType.PLAYER);
        spawn.getDoubles().write(0, at.getX()).write(1, at.getY()).write(2, at.getZ());
        spawn.getBytes().write(0, angle(at.getPitch())).write(1, angle(at.getYaw()))
            .write(2, angle(at.getYaw()));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, spawn);
    }

    /**
     * Despawns an NPC for a player: the entity, then its player-info entry.
     */
    void despawn(NPC npc, Player player) {
        PacketContainer destroy = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.ENTITY_DESTROY);
        destroy.getIntLists().write(0, List.of(npc.getEntityId()));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, destroy);

        PacketContainer info = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.PLAYER_INFO_REMOVE);
        info.getUUIDLists().write(0, List.of(npc.getUuid()));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, info);
    }

    /**
     * Moves an NPC for a player to its current location, turning its head with its body.
     */
    void teleport(NPC npc, Player player) {
        Location at = npc.getLocation();
        PacketContainer teleport = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.ENTITY_TELEPORT);
        teleport.getIntegers().write(0, npc.getEntityId());
        teleport.getDoubles().write(0, at.getX()).write(1, at.getY()).write(2, at.getZ());
        teleport.getBytes().write(0, angle(at.getYaw())).write(1, angle(at.getPitch()));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, teleport);

        PacketContainer head = ProtocolLibrary.getProtocolManager()
            .createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
        head.getIntegers().write(0, npc.getEntityId());
        head.getBytes().write(0, angle(at.getYaw()));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, head);
    }

    /**
     * Updates an NPC's metadata for a player. A player entity's name is its profile's, so the NPC
     * is spawned again for the player under its current name.
     */
    void updateMetadata(NPC npc, Player player) {
        despawn(npc, player);
        spawn(npc, player);
    }

    /**
     * An angle in degrees as the protocol's byte of 1/256 turns.
     */
    private static byte angle(float degrees) {
        return (byte) (degrees * 256f / 360f);
    }
}
