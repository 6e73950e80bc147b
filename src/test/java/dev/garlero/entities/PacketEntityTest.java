/*
 * Checks packet-based entities without sending any packets: their ids, stored state and viewer
 * bookkeeping. An NPC is first created through NPCManager so the id ranges can be compared, then
 * an armor stand hologram and a text display are built and queried.
 */
package dev.garlero.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.holograms.testplugin.HostPlugin;
import dev.garlero.npcs.NPCManager;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;
import standin.StandinPlayer;
import standin.StandinServer;

/** The packets need a server's ProtocolLib; this covers what runs without it: ids, state and viewers. */
class PacketEntityTest {

    @Test
    void packetEntitiesTakeIdsApartFromNpcsAndKeepStateUntilSomeoneViews() {
        StandinServer server = StandinServer.start();
        NPCManager npcs = new NPCManager(server.startPlugin(HostPlugin.class));
        StandinPlayer alex = server.join("Alex");
        World world = server.getWorlds().get(0);

        PacketArmorStand stand = PacketArmorStand.hologram(new Location(world, 0, 70, 0), "Hi");
        PacketDisplay display = PacketDisplay.text(new Location(world, 0, 71, 0), Component.text("Hello"));
        int npcId = npcs.create("Banker", new Location(world, 0, 64, 0)).getEntityId();
        // Packet entity ids lie more than 1,000,000 above the NPC's id and rise in creation order.
        assertTrue(stand.getEntityId() > npcId + 1_000_000 && display.getEntityId() > stand.getEntityId());
        assertNotEquals(stand.getUuid(), display.getUuid());

        assertEquals("Hi", stand.getCustomName());
        // The hologram factory builds a small, invisible, gravity-free marker stand named by its
        // text.
        assertTrue(stand.isInvisible() && stand.isSmall() && stand.isMarker() && stand.isNoGravity());
        assertTrue(stand.hasBasePlate());
        assertEquals(Display.Billboard.CENTER, display.getBillboard());
        assertEquals(EntityType.TEXT_DISPLAY, display.getType());

        // With no viewers, setters send nothing; remove() skips a viewer who left and drops them.
        stand.setGlowing(true);
        display.setBillboard(Display.Billboard.FIXED);
        // viewers is a field reachable from the same package, so Alex is added without any spawn
        // packet being sent.
        stand.viewers.add(alex.getUniqueId());
        server.quit(alex);
        stand.remove();
        assertFalse(stand.isVisibleTo(alex));
        // State set while nobody watched is still held after remove.
        assertTrue(stand.isGlowing());
        assertEquals(Display.Billboard.FIXED, display.getBillboard());

        // The PacketDisplay constructor refuses an armor stand type with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
            () -> new PacketDisplay(new Location(world, 0, 0, 0), EntityType.ARMOR_STAND));
    }
}
