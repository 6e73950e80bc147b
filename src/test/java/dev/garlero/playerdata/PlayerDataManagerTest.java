/*
 * Tests PlayerDataManager, which loads each player's data through a PlayerDataRepository and saves
 * dirty data on an autosave timer. It saves the data again when the player quits, keeps it cached
 * for a player who rejoins, and saves dirty data evicted from a size-limited cache. Repo keeps its
 * own copies, so a test can tell what was written apart from the live object the manager hands
 * out.
 */
package dev.garlero.playerdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.database.testplugin.DbTestPlugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class PlayerDataManagerTest {

    private StandinServer server;
    private Plugin plugin;
    private final Stats stored = new Stats();
    private final Repo repo = new Repo();

    @BeforeEach
    void start() {
        server = StandinServer.start();
        plugin = server.startPlugin(DbTestPlugin.class);
        // Players the repository has never seen load with 3 kills, taken from stored.
        stored.kills = 3;
    }

    @Test
    void joinLoadsAutosaveWritesDirtyDataQuitSaves() throws InterruptedException {
        PlayerDataManager<Stats> manager = PlayerDataManager.builder(plugin, Stats.class, repo).autoSaveInterval(20).build();
        Player alex = server.join("Alex");
        Stats stats = manager.get(alex);
        assertEquals(3, stats.kills);
        assertTrue(stats.loaded);
        // Exactly one repository load has happened by the time of the first get.
        assertEquals(1, repo.loads.get());

        stats.kills++;
        stats.markDirty();
        server.tick(20);
        // The save may arrive after tick returns, so the test waits up to five seconds for it.
        // assertSame proves the manager saved its live object.
        assertSame(stats, repo.saves.poll(5, TimeUnit.SECONDS));

        stats.kills++;
        // This second increment is not marked dirty, yet quitting saves it. poll without a wait
        // finds the save already queued, and the stored copy holds 5.
        server.quit(alex);
        assertSame(stats, repo.saves.poll());
        assertTrue(stats.loggedOut);
        assertEquals(5, repo.data.get(alex.getUniqueId()).kills);
    }

    @Test
    void rejoiningPlayerKeepsCachedDataOfflinePlayerIsDropped() {
        PlayerDataManager<Stats> manager = PlayerDataManager.builder(plugin, Stats.class, repo).autoSave(false).build();
        Player alex = server.join("Alex");
        Player sam = server.join("Sam");
        Stats alexStats = manager.get(alex);
        Stats samStats = manager.get(sam);
        server.quit(alex);
        server.quit(sam);
        alex = server.join("Alex");
        // Twenty times sixty ticks pass while one player is back online and the other stays away.
        server.tick(20 * 60);

        assertSame(alexStats, manager.get(alex));
        // The offline player's entry is gone, so getting it by id loads a fresh object.
        assertNotSame(samStats, manager.get(sam.getUniqueId()));
    }

    @Test
    void dataEvictedFromTheCacheIsSavedWhenDirty() throws InterruptedException {
        PlayerDataManager<Stats> manager = PlayerDataManager.builder(plugin, Stats.class, repo)
            .autoSave(false).cacheMaxSize(1).build();
        UUID alex = UUID.randomUUID();
        Stats stats = manager.get(alex);
        stats.kills++;
        stats.markDirty();
        // With room for one entry, loading a second evicts the first.
        manager.get(UUID.randomUUID());

        // The eviction save is awaited the same way, and the stored copy holds 4: the initial 3
        // plus one.
        assertSame(stats, repo.saves.poll(5, TimeUnit.SECONDS));
        assertEquals(4, repo.data.get(alex).kills);
    }

    /**
     * Test data whose lifecycle hooks set flags that the tests check: onLoad after loading and
     * onLogout on quit.
     */
    public static final class Stats extends PlayerData {
        int kills;
        boolean loaded;
        boolean loggedOut;

        @Override public void onLoad() { loaded = true; }
        @Override public void onLogout() { loggedOut = true; }
    }

    /** A plug-in's repository: a copy of each player's stats, as a database would keep them. */
    private final class Repo implements PlayerDataRepository<Stats> {
        final Map<UUID, Stats> data = new ConcurrentHashMap<>();
        final BlockingQueue<Stats> saves = new LinkedBlockingQueue<>();
        final AtomicInteger loads = new AtomicInteger();
        /**
         * save receives only the Stats object, so load records here which player each copy belongs
         * to and save looks the owner up.
         */
        final Map<Stats, UUID> owners = new ConcurrentHashMap<>();

        @Override
        public Stats load(UUID playerId) {
            loads.incrementAndGet();
            Stats copy = new Stats();
            // Unknown players fall back to stored, so they load with its kill count.
            copy.kills = data.getOrDefault(playerId, stored).kills;
            owners.put(copy, playerId);
            return copy;
        }

        @Override
        public void save(Stats stats) {
            // Saving a copy keeps later changes to the live object out of data. The live object
            // itself goes into saves for identity checks.
            Stats copy = new Stats();
            copy.kills = stats.kills;
            data.put(owners.get(stats), copy);
            saves.add(stats);
        }

        @Override public void delete(UUID playerId) { data.remove(playerId); }
        @Override public boolean exists(UUID playerId) { return data.containsKey(playerId); }
    }
}
