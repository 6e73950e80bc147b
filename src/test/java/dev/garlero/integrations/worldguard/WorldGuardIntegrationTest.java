/*
 * Tests WorldGuardIntegration against real WorldGuard regions in the server's world, which is
 * created under a new temporary folder for each test. start adds an Arena cuboid that denies PVP,
 * and each test adds owners, members, regions or flags, then asks the integration about places
 * inside and outside them. The cases fix how ids are matched, how bounds are reported, how
 * ownership counts and how flags combine across overlapping regions of different priority.
 */
package dev.garlero.integrations.worldguard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;
import standin.StandinServer;

class WorldGuardIntegrationTest {

    @TempDir
    File root;
    StandinServer server;
    World world;
    RegionManager regions;
    ProtectedCuboidRegion arena;
    /**
     * JUnit creates a new test instance per test, so this object is new each time too.
     */
    WorldGuardIntegration wg = new WorldGuardIntegration();

    @BeforeEach
    void start() {
        server = StandinServer.start(root);
        world = Bukkit.getWorld("world");
        regions = WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world));
        // The corners are given max first; getBounds below still reports min x, y, z and then max
        // x, y, z.
        arena = new ProtectedCuboidRegion("Arena", BlockVector3.at(10, 0, 10), BlockVector3.at(0, 100, 0));
        arena.setFlag(Flags.PVP, StateFlag.State.DENY);
        regions.addRegion(arena);
    }

    @Test
    void cuboidRegionDeniesPvpInsideOnly() {
        // x 5.5 and z 9.9 lie within 0 to 10, while x 11.2 is past the arena's edge.
        Location inside = new Location(world, 5.5, 64, 9.9);
        Location outside = new Location(world, 11.2, 64, 5);
        StandinPlayer owner = server.join("Owner");
        arena.getOwners().addPlayer(owner.getUniqueId());

        assertFalse(wg.isPvpAllowed(inside));
        assertTrue(wg.isPvpAllowed(outside));
        // Region names come back in lower case, and isInRegion matches the id whatever its case.
        assertEquals(List.of("arena"), wg.getRegionNames(inside));
        assertTrue(wg.isInRegion(inside, "ARENA"));
        assertFalse(wg.isInAnyRegion(outside));
        assertArrayEquals(new int[]{0, 0, 0, 10, 100, 10}, wg.getBounds(arena));
        assertTrue(wg.isOwner(arena, owner));
        // Owners are not counted as members.
        assertFalse(wg.isMember(arena, owner));
        assertEquals(Set.of(owner.getUniqueId()), wg.getOwners(arena));
        // Arena sets no BUILD flag, so the flag test gives null, and the owner may build there.
        assertNull(wg.testStateFlag(inside, Flags.BUILD));
        assertTrue(wg.canBuild(owner, inside));
    }

    @Test
    void theHighestPriorityRegionThatSetsAFlagDecides() {
        ProtectedCuboidRegion lobby = new ProtectedCuboidRegion("lobby", BlockVector3.at(0, 60, 0),
                BlockVector3.at(3, 70, 3));
        // Lobby lies inside the arena and outranks it with priority 10.
        lobby.setPriority(10);
        lobby.setFlag(Flags.PVP, StateFlag.State.ALLOW);
        lobby.setFlag(Flags.INTERACT, StateFlag.State.DENY);
        regions.addRegion(lobby);
        arena.setFlag(Flags.BUILD, StateFlag.State.DENY);
        Location both = new Location(world, 1, 64, 1);
        StandinPlayer player = server.join("Steve");
        arena.getMembers().addPlayer(player.getUniqueId());

        // At (1, 64, 1) both regions apply: lobby's ALLOW outranks arena's PVP DENY, and lobby's
        // INTERACT DENY blocks the player even though the player is an arena member.
        assertTrue(wg.isPvpAllowed(both));
        assertFalse(wg.canInteract(player, both));
        // Arena's BUILD DENY applies to its own members too.
        assertFalse(wg.canBuild(player, both));
        // At (8, 64, 8) only the arena applies, and it sets no INTERACT flag, so its member may
        // interact.
        assertTrue(wg.canInteract(player, new Location(world, 8, 64, 8)));
        assertEquals(2, wg.getRegions(both).size());
        assertEquals(10, wg.getPriority(wg.getRegion(world, "lobby").orElseThrow()));
        // Each added region covers the same spot at default priority; getRegion must still return
        // lobby, the highest priority, whatever order the set gives.
        for (int i = 0; i < 10; i++) {
            regions.addRegion(new ProtectedCuboidRegion("low" + i, BlockVector3.at(0, 0, 0), BlockVector3.at(5, 100, 5)));
            assertEquals("lobby", wg.getRegion(both).orElseThrow().getId(), "whatever order the set yields");
        }
    }

    /**
     * Garden sets no flags, so building and interacting follow membership: the owner and the
     * member may, the stranger may not. Vault's BUILD DENY stops everyone from building, the owner
     * included, while the owner may still interact there.
     */
    @Test
    void ownersAndMembersMayBuildWhereNoRegionSetsTheFlagButADenyAppliesToAll() {
        ProtectedCuboidRegion garden = new ProtectedCuboidRegion("garden", BlockVector3.at(20, 0, 20),
                BlockVector3.at(30, 100, 30));
        ProtectedCuboidRegion vault = new ProtectedCuboidRegion("vault", BlockVector3.at(40, 0, 40),
                BlockVector3.at(50, 100, 50));
        vault.setFlag(Flags.BUILD, StateFlag.State.DENY);
        StandinPlayer owner = server.join("Owner");
        StandinPlayer member = server.join("Member");
        StandinPlayer stranger = server.join("Stranger");
        for (ProtectedCuboidRegion region : List.of(garden, vault)) {
            region.getOwners().addPlayer(owner.getUniqueId());
            region.getMembers().addPlayer(member.getUniqueId());
            regions.addRegion(region);
        }
        Location inGarden = new Location(world, 25, 64, 25);
        Location inVault = new Location(world, 45, 64, 45);

        assertTrue(wg.canBuild(owner, inGarden));
        assertTrue(wg.canBuild(member, inGarden));
        assertTrue(wg.canInteract(member, inGarden));
        assertFalse(wg.canBuild(stranger, inGarden));
        assertFalse(wg.canInteract(stranger, inGarden));
        assertFalse(wg.canBuild(owner, inVault));
        assertFalse(wg.canBuild(member, inVault));
        assertFalse(wg.canBuild(stranger, inVault));
        assertTrue(wg.canInteract(owner, inVault));
    }
}
