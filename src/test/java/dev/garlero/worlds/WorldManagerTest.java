/*
 * Checks WorldManager and FoliaWorldManager against a StandinServer that each test starts afresh
 * in its own temporary folder, with WorldsTestPlugin running and a new WorldManager built for it.
 * Results are read back through the Bukkit facade, the block types the worlds report and the
 * folders under the world container. Work that finishes in later server tasks is driven by await,
 * which ticks the server by hand until the future settles. The tests cover building worlds,
 * generators, unload, load and delete, clones and templates, zip backup and restore, and the Folia
 * manager on a server that is not Folia.
 */
package dev.garlero.worlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.core.LoPlugin;
import dev.garlero.worlds.testplugin.WorldsTestPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinWorld;

class WorldManagerTest {

    /**
     * Blocks at this height tell the server's generated terrain (grass) apart from an empty world
     * (air).
     */
    private static final int FLOOR = StandinWorld.FLOOR_Y;

    @TempDir
    File root;
    StandinServer server;
    LoPlugin plugin;
    WorldManager worlds;

    /**
     * Runs before each test, so every test gets its own server, plugin and manager and sees no
     * worlds left by another.
     */
    @BeforeEach
    void start() {
        server = StandinServer.start(root);
        plugin = (LoPlugin) server.startPlugin(WorldsTestPlugin.class);
        worlds = new WorldManager(plugin);
    }

    /**
     * Nothing ticks the server on its own here, so tasks behind a future run only while this loop
     * calls tick; it stops ticking after ten seconds, and join then returns the value or throws
     * CompletionException wrapping the failure.
     */
    private <T> T await(CompletableFuture<T> future) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!future.isDone() && System.currentTimeMillis() < deadline) {
            server.tick();
        }
        return future.join();
    }

    @Test
    void createsAWorldFromTheBuilder() {
        World arena = worlds.create("arena").environment(World.Environment.NETHER).seed(7)
                .generateStructures(false).build();

        assertSame(arena, Bukkit.getWorld("arena"));
        assertTrue(new File(Bukkit.getWorldContainer(), "arena").isDirectory());
        assertEquals(World.Environment.NETHER, arena.getEnvironment());
        assertFalse(arena.canGenerateStructures());
        // No generator was named, so the server's terrain fills the world: grass at (40, FLOOR,
        // -40).
        assertEquals(Material.GRASS_BLOCK, arena.getBlockAt(40, FLOOR, -40).getType());
    }

    @Test
    void voidGeneratorByNameGivesAnEmptyWorld() {
        World empty = worlds.create("empty").generator("VoidGenerator").build();
        assertInstanceOf(VoidGenerator.class, empty.getGenerator());
        assertEquals(Material.AIR, empty.getBlockAt(0, FLOOR, 0).getType());

        // The Folia-safe builder also gives an empty world without structures, checked far from
        // the origin at (100, FLOOR, 100).
        World folia = new FoliaWorldManager(plugin).createFoliaSafe("folia").build();
        assertEquals(Material.AIR, folia.getBlockAt(100, FLOOR, 100).getType());
        assertFalse(folia.canGenerateStructures());

        // Any other name is a plug-in's generator; none exists here, so the server's terrain is used.
        World other = worlds.create("other").generator("NoSuchPlugin").build();
        assertNull(other.getGenerator());
        assertEquals(Material.GRASS_BLOCK, other.getBlockAt(0, FLOOR, 0).getType());
    }

    @Test
    void unloadMovesPlayersOutAndLoadAndDeleteUseTheFolder() {
        World arena = worlds.create("arena").build();
        arena.getBlockAt(1, 70, 1).setType(Material.GOLD_BLOCK);
        StandinPlayer player = server.join("Steve");
        player.teleport(arena.getSpawnLocation());

        // The first world of Bukkit.getWorlds() is the main one; unload refuses it and gives
        // false.
        assertFalse(worlds.unload(Bukkit.getWorlds().get(0), false));
        assertTrue(worlds.unload(arena, true));

        assertSame(Bukkit.getWorlds().get(0), player.getWorld());
        assertNull(Bukkit.getWorld("arena"));
        World reloaded = worlds.load("arena").orElseThrow();
        // The gold block set before unload(arena, true) comes back, so the world was saved to its
        // folder and reloaded from it.
        assertEquals(Material.GOLD_BLOCK, reloaded.getBlockAt(1, 70, 1).getType());
        assertTrue(worlds.load("missing").isEmpty());

        assertTrue(worlds.delete("arena"));
        assertFalse(new File(Bukkit.getWorldContainer(), "arena").exists());
        // With the folder already gone, a second delete gives false.
        assertFalse(worlds.delete("arena"));
        // A player stands in the world that deleteAsync removes, to show that it also moves
        // players out to the main world.
        player.teleport(worlds.create("async").build().getSpawnLocation());
        assertTrue(await(worlds.deleteAsync("async")));
        assertNull(Bukkit.getWorld("async"));
        assertSame(Bukkit.getWorlds().get(0), player.getWorld());
        assertFalse(new File(Bukkit.getWorldContainer(), "async").exists());
    }

    @Test
    void clonesKeepBlocksAndGenerator() {
        World source = worlds.create("template").generator("VoidGenerator").build();
        source.getBlockAt(0, 64, 0).setType(Material.DIAMOND_BLOCK);
        ((StandinWorld) source).save();
        // Set after the save, so a clone that keeps it copies the world's unsaved state too.
        source.getBlockAt(1, 64, 0).setType(Material.GOLD_BLOCK);

        World copy = await(worlds.cloneAsync(source, "copy"));
        WorldTemplate template = worlds.createTemplate(source);
        World second = template.instantiate("second");

        for (World w : List.of(copy, second)) {
            assertEquals(Material.DIAMOND_BLOCK, w.getBlockAt(0, 64, 0).getType());
            assertEquals(Material.GOLD_BLOCK, w.getBlockAt(1, 64, 0).getType());
            // Far from any set block, air shows that new chunks of the copies still come from
            // VoidGenerator.
            assertEquals(Material.AIR, w.getBlockAt(500, FLOOR, 500).getType());
            assertInstanceOf(VoidGenerator.class, w.getGenerator());
        }
        assertTrue(template.getSize() > 0);
        // A template refuses a name already taken by a loaded world.
        assertThrows(IllegalStateException.class, () -> template.instantiate("copy"));
    }

    @Test
    void zipBackupRestoresUnderANewName() throws IOException {
        World source = worlds.create("arena").build();
        source.getBlockAt(3, 70, 3).setType(Material.IRON_BLOCK);
        ((StandinWorld) source).save();
        File zip = new File(root, "arena.zip");

        worlds.saveToZip(source, zip).join();

        List<String> entries = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            file.stream().forEach(e -> entries.add(e.getName()));
        }
        // Entry paths are relative to the world folder, and session.lock is left out of the
        // backup.
        assertTrue(entries.contains("region/blocks.txt"));
        assertFalse(entries.contains("session.lock"));

        World restored = await(worlds.loadFromZip(zip, "restored"));
        assertSame(restored, Bukkit.getWorld("restored"));
        assertEquals(Material.IRON_BLOCK, restored.getBlockAt(3, 70, 3).getType());
    }

    @Test
    void zipEntriesOutsideTheWorldFolderAreRefused() throws IOException {
        File zip = new File(root, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry whose path climbs out of the world folder, which loadFromZip must refuse
            // before writing it.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
            out.closeEntry();
        }

        CompletionException e = assertThrows(CompletionException.class, () -> await(worlds.loadFromZip(zip, "evil")));

        // The future fails with IllegalArgumentException as its cause, no file lands beside the
        // worlds and no world named evil is loaded.
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
        assertFalse(new File(Bukkit.getWorldContainer(), "escaped.txt").exists());
        assertNull(Bukkit.getWorld("evil"));
    }

    @Test
    void foliaManagerUnloadsSafelyOnPaper() {
        FoliaWorldManager folia = new FoliaWorldManager(plugin);
        World arena = worlds.create("arena").build();
        StandinPlayer player = server.join("Alex");
        player.teleport(arena.getSpawnLocation());
        List<World> loaded = new ArrayList<>();

        assertFalse(folia.isFolia());
        assertTrue(folia.unloadSafeAsync(arena, false).join());
        folia.loadAndExecute("arena", loaded::add);

        assertSame(Bukkit.getWorlds().get(0), player.getWorld());
        assertEquals(1, loaded.size());
        assertNotNull(Bukkit.getWorld("arena"));
        assertTrue(folia.teleportSafeAsync(player, loaded.get(0).getSpawnLocation()).join());
        assertSame(loaded.get(0), player.getWorld());
    }

    @Test
    void foliaManagerFailsTheFutureOfAWorldThatDoesNotLoad() {
        FoliaWorldManager folia = new FoliaWorldManager(plugin);
        // A world already loaded comes back as it is; a missing one gives a future that has
        // already failed when the call returns.
        assertSame(Bukkit.getWorlds().get(0), folia.loadAndExecuteAsync(Bukkit.getWorlds().get(0).getName()).join());
        CompletableFuture<World> missing = folia.loadAndExecuteAsync("missing");
        assertTrue(missing.isCompletedExceptionally());
        assertThrows(CompletionException.class, missing::join);
    }
}
