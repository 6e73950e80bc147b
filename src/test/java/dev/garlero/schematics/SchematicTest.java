/*
 * Tests Schematic. It captures blocks and markers from a world region and pastes them back, with
 * loot containers on request and on a later tick when asynchronous. It rotates and mirrors
 * positions together with block facings, stair shapes and rail shapes, saves and loads through
 * SchematicManager, and converts to and from Bukkit Structures. Positions are Vec3 offsets from
 * the schematic's origin and may be negative. Every transformed copy is checked by looking blocks
 * up at their new offsets.
 */
package dev.garlero.schematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.core.LoPlugin;
import dev.garlero.physics.Vec3;
import dev.garlero.worlds.testplugin.WorldsTestPlugin;

import java.io.File;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Rail;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.Lootable;
import org.bukkit.structure.Structure;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinServer;

class SchematicTest {

    /**
     * The loot table key used both to register a table on the server and to tag loot markers.
     */
    private static final NamespacedKey DUNGEON = NamespacedKey.minecraft("chests/simple_dungeon");

    @TempDir
    File root;
    StandinServer server;
    LoPlugin plugin;
    World world;

    @BeforeEach
    void start() {
        server = StandinServer.start(root);
        plugin = (LoPlugin) server.startPlugin(WorldsTestPlugin.class);
        world = Bukkit.getWorld("world");
    }

    /**
     * A two-block room: stone at the origin and a north-facing stair one block north at z = −1, so
     * offsets run into negative z while the size is 1×1×2. The spawn marker and the loot chest sit
     * one block above each of them.
     */
    private Schematic room() {
        return Schematic.builder()
                .metadata(SchematicMetadata.builder().name("Room").author("me").version(3).build())
                .size(new Vec3(1, 1, 2))
                .setBlock(new Vec3(0, 0, 0), Bukkit.createBlockData("minecraft:stone"))
                .setBlock(new Vec3(0, 0, -1), Bukkit.createBlockData("minecraft:oak_stairs[facing=north]"))
                .addMarker(SchematicMarker.MarkerType.SPAWN, new Vec3(0, 1, 0))
                .addLootMarker(new Vec3(0, 1, -1), Material.CHEST, "minecraft:chests/simple_dungeon")
                .build();
    }

    @Test
    void capturesARegionWithMarkers() {
        world.getBlockAt(10, 100, 10).setType(Material.STONE);
        world.getBlockAt(12, 101, 11).setBlockData(Bukkit.createBlockData("minecraft:oak_stairs[facing=east]"));

        Schematic schem = Schematic.builder()
                .fromWorld(world, new Location(world, 12, 101, 11), new Location(world, 10, 100, 10))
                .name("Captured")
                .addMarker(SchematicMarker.MarkerType.SPAWN, new Vec3(1, 0, 1), "entry")
                .addLootMarker(new Vec3(1, 1, 0), Material.BARREL, DUNGEON)
                .build();

        // The corners are given in reverse order. The capture spans from the lower corner (10,
        // 100, 10) to the upper (12, 101, 11) inclusive, a 3×2×2 box with offsets counted from the
        // lower corner.
        assertEquals(new Vec3(3, 2, 2), schem.getSize());
        // Only the two set blocks are counted out of the box's 12 positions, leaving air out.
        assertEquals(2, schem.getBlockCount());
        assertEquals("minecraft:stone", schem.getBlocks().get(Vec3.ZERO).getAsString());
        // The stair at (12, 101, 11) lands at offset (2, 1, 1).
        assertEquals(BlockFace.EAST, ((Directional) schem.getBlocks().get(new Vec3(2, 1, 1))).getFacing());
        assertEquals("entry", schem.getMarkers(SchematicMarker.MarkerType.SPAWN).get(0).name());
        assertEquals(DUNGEON, schem.getLootMarkers().get(0).lootTable());
        // The palette holds one entry per distinct block data: stone and the east-facing stair.
        assertEquals(2, schem.getPalette().size());
        // A loot table string that is not a valid namespaced key is refused when the marker is
        // made.
        assertThrows(IllegalArgumentException.class, () -> LootMarker.of(Vec3.ZERO, Material.CHEST, "Not A Key"));
    }

    @Test
    void pastesBlocksAndLootContainers() {
        LootTable table = server.registerLootTable(DUNGEON);
        Schematic schem = room();

        // true asks for loot markers to be placed as containers, so three blocks come back: stone,
        // stair and chest.
        List<Block> placed = schem.paste(new Location(world, 5, 80, 5), world, true);

        assertEquals(3, placed.size());
        assertEquals(Material.STONE, world.getBlockAt(5, 80, 5).getType());
        // Offset z = −1 puts the stair at z 4, one block north of the origin at z 5.
        assertEquals(Material.OAK_STAIRS, world.getBlockAt(5, 80, 4).getType());
        Block chest = world.getBlockAt(5, 81, 4);
        assertEquals(Material.CHEST, chest.getType());
        // The chest's loot table is the one registered under DUNGEON at the start of the test.
        assertEquals(table, ((Lootable) chest.getState()).getLootTable());

        // Without loot the marker is not placed; an unknown table leaves an empty container.
        schem.paste(new Location(world, 20, 80, 20), world);
        assertEquals(Material.AIR, world.getBlockAt(20, 81, 19).getType());
        Schematic unknown = Schematic.builder()
                .addLootMarker(Vec3.ZERO, Material.CHEST, "minecraft:chests/missing").build();
        unknown.paste(new Location(world, 30, 80, 30), world, true);
        // The chest is placed but has no loot table, because its key matches no registered table.
        assertNull(((Lootable) world.getBlockAt(30, 80, 30).getState()).getLootTable());
    }

    @Test
    void pastesAsynchronouslyOnTheNextTick() {
        // A plain plug-in listed first and never enabled owns no paste task.
        server = StandinServer.start(root);
        server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class);
        server.startPlugin(WorldsTestPlugin.class);
        world = Bukkit.getWorld("world");
        // pasteAsync places nothing within the call; the future completes only after the next
        // tick.
        CompletableFuture<List<Block>> future = room().pasteAsync(new Location(world, 0, 90, 0), world);
        assertFalse(future.isDone());
        assertEquals(Material.AIR, world.getBlockAt(0, 90, 0).getType());

        server.tick();

        // Without the loot flag, only the two blocks are placed.
        assertEquals(2, future.join().size());
        assertEquals(Material.STONE, world.getBlockAt(0, 90, 0).getType());
    }

    @Test
    void rotationTurnsPositionsFacingsAndSizeTogether() {
        // A quarter turn sends (x, z) to (−z, x). The stair at (0, 0, −1) moves to (1, 0, 0) and
        // its facing turns from north to east, while the size swaps x and z.
        Schematic rotated = room().rotate(90);

        // The stair on the north side, facing north, ends up on the east side facing east.
        assertEquals(new Vec3(2, 1, 1), rotated.getSize());
        assertEquals("minecraft:stone", rotated.getBlocks().get(Vec3.ZERO).getAsString());
        Directional stair = (Directional) rotated.getBlocks().get(new Vec3(1, 0, 0));
        assertEquals(BlockFace.EAST, stair.getFacing());
        // The loot marker moves the same way, from (0, 1, −1) to (1, 1, 0).
        assertEquals(new Vec3(1, 1, 0), rotated.getLootMarkers().get(0).position());

        // Flipping along Z negates z = 0 to -0.0, which still keys the same position.
        Schematic flipped = rotated.flip(Schematic.Axis.Z);
        // East points along x, so mirroring across Z leaves the stair's facing unchanged.
        assertEquals(BlockFace.EAST, ((Directional) flipped.getBlocks().get(new Vec3(1, 0, 0))).getFacing());
        assertEquals("minecraft:stone", flipped.getBlocks().get(Vec3.ZERO).getAsString());

        // Three quarter turns carry (0, −1) to (−1, 0) and turn north round to west.
        assertEquals(BlockFace.WEST, ((Directional) room().rotate(270).getBlocks().get(new Vec3(-1, 0, 0))).getFacing());
        // A half turn keeps the 1×1×2 size.
        assertEquals(new Vec3(1, 1, 2), room().rotate(180).getSize());
        Schematic rail = Schematic.builder().size(new Vec3(2, 1, 1))
                .setBlock(new Vec3(1, 0, 0), Bukkit.createBlockData("minecraft:rail[shape=ascending_east]")).build()
                .rotate(-90);
        // −90 turns the other way, sending (1, 0) to (0, −1) and an east slope to a north slope.
        assertEquals(Rail.Shape.ASCENDING_NORTH, ((Rail) rail.getBlocks().get(new Vec3(0, 0, -1))).getShape());
        // Only multiples of 90 degrees are accepted.
        assertThrows(IllegalArgumentException.class, () -> room().rotate(45));
    }

    @Test
    void flipMirrorsFacingsStairsAndRails() {
        Schematic schem = Schematic.builder().size(new Vec3(3, 1, 1))
                .setBlock(Vec3.ZERO, Bukkit.createBlockData("minecraft:oak_stairs[facing=east,shape=inner_left]"))
                .setBlock(new Vec3(1, 0, 0), Bukkit.createBlockData("minecraft:rail[shape=north_east]"))
                .setBlock(new Vec3(2, 0, 0), Bukkit.createBlockData("minecraft:oak_log[axis=x]")).build();

        // Mirroring across X negates x and swaps east with west. The stair's inner_left becomes
        // inner_right, the rail's north_east becomes north_west, and the x-axis log stays as it is
        // at −2.
        Schematic x = schem.flip(Schematic.Axis.X);
        // getAsString lists every state, including the default half=bottom.
        assertEquals("minecraft:oak_stairs[facing=west,half=bottom,shape=inner_right]", x.getBlocks().get(Vec3.ZERO).getAsString());
        assertEquals("minecraft:rail[shape=north_west]", x.getBlocks().get(new Vec3(-1, 0, 0)).getAsString());
        assertEquals("minecraft:oak_log[axis=x]", x.getBlocks().get(new Vec3(-2, 0, 0)).getAsString());
        // Mirroring across Z swaps north with south in the rail shape.
        assertEquals("minecraft:rail[shape=south_east]", schem.flip(Schematic.Axis.Z).getBlocks().get(new Vec3(1, 0, 0)).getAsString());
        assertEquals("minecraft:oak_stairs[facing=east,half=top,shape=inner_left]",
                schem.flip(Schematic.Axis.Y).getBlocks().get(Vec3.ZERO).getAsString());
    }

    @Test
    void savesListsLoadsAndDeletesFiles() {
        SchematicManager manager = new SchematicManager(plugin);
        // save returns a future, and join waits for the file to be written before the list is
        // read.
        manager.save(room()).join();
        assertEquals(List.of("Room"), manager.list());

        // Clearing the cache makes the next load read the saved file instead of returning the
        // cached object.
        manager.clearCache();
        Schematic loaded = manager.load("Room").join();

        // Every part of the schematic survives the round trip: blocks, metadata, size, markers and
        // loot markers.
        assertEquals(room().getBlocks(), loaded.getBlocks());
        assertEquals(3, loaded.getMetadata().version());
        assertEquals("me", loaded.getMetadata().author());
        assertEquals(new Vec3(1, 1, 2), loaded.getSize());
        assertEquals(room().getMarkers(), loaded.getMarkers());
        assertEquals(room().getLootMarkers(), loaded.getLootMarkers());

        assertTrue(manager.delete("Room"));
        assertEquals(List.of(), manager.list());
        // A load failure surfaces through join as a CompletionException whose cause is the
        // IllegalArgumentException.
        CompletionException missing = assertThrows(CompletionException.class, () -> manager.load("Room").join());
        assertInstanceOf(IllegalArgumentException.class, missing.getCause());
        // A name that reaches outside the schematic folder is refused the same way.
        CompletionException escape = assertThrows(CompletionException.class, () -> manager.load("../Room").join());
        assertInstanceOf(IllegalArgumentException.class, escape.getCause());
        // delete refuses such a name by throwing directly rather than through a future.
        assertThrows(IllegalArgumentException.class, () -> manager.delete("../../secret"));
    }

    @Test
    void metadataSettersKeepVersionAndCreationTime() {
        // Setting name, author, difficulty and a tag on the schematic builder keeps the version
        // and creation instant of the metadata passed in.
        SchematicMetadata metadata = SchematicMetadata.builder().version(3).created(Instant.EPOCH).build();
        SchematicMetadata changed = Schematic.builder().metadata(metadata)
                .name("x").author("a").difficulty(0.2).addTag("t").build().getMetadata();
        assertEquals(3, changed.version());
        assertEquals(Instant.EPOCH, changed.created());
    }

    @Test
    void convertsStructures() {
        world.getBlockAt(0, 60, 0).setType(Material.STONE);
        world.getBlockAt(3, 61, -2).setBlockData(Bukkit.createBlockData("minecraft:oak_stairs[facing=east]"));
        Structure structure = Bukkit.getStructureManager().createStructure();
        // The fill corners span (0, 60, −2) to (3, 61, 0), a 4×2×3 box.
        structure.fill(new Location(world, 0, 60, 0), new Location(world, 3, 61, -2), false);

        Schematic schem = Schematic.fromStructure(structure, "FromStructure");

        assertEquals(new Vec3(4, 2, 3), schem.getSize());
        assertEquals("FromStructure", schem.getMetadata().name());
        assertEquals(2, schem.getBlockCount());
        // Offsets count from the lowest corner. The stone at z 0 therefore sits at offset z 2, and
        // the stair at z −2 sits at offset z 0.
        assertEquals("minecraft:stone", schem.getBlocks().get(new Vec3(0, 0, 2)).getAsString());
        assertEquals(BlockFace.EAST, ((Directional) schem.getBlocks().get(new Vec3(3, 1, 0))).getFacing());

        Location spawn = world.getSpawnLocation();
        Block underStair = world.getBlockAt(spawn.getBlockX() + 3, spawn.getBlockY() + 1, spawn.getBlockZ());
        underStair.setType(Material.DIRT);
        Structure back = schem.toStructure(world);
        assertEquals(List.of(4, 2, 3), List.of(back.getSize().getBlockX(), back.getSize().getBlockY(), back.getSize().getBlockZ()));
        BlockState stair = back.getPalettes().get(0).getBlocks().stream()
                .filter(state -> state.getX() == 3 && state.getY() == 1 && state.getZ() == 0).findFirst().orElseThrow();
        assertEquals(BlockFace.EAST, ((Directional) stair.getBlockData()).getFacing());
        // The world near the spawn point is unchanged. The dirt at the stair's offset is still
        // dirt and the stone's offset is still air, so toStructure fills the Structure without
        // placing blocks there.
        assertEquals(Material.DIRT, underStair.getType());
        assertEquals(Material.AIR, world.getBlockAt(spawn.getBlockX(), spawn.getBlockY(), spawn.getBlockZ() + 2).getType());
    }
}
