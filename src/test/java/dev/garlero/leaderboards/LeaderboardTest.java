/*
 * Exercises Leaderboard against a MariaDB table. Scores are submitted for online, offline and
 * UUID-only players, then read back as a top list, a rank and a personal best. Each board comes
 * from a helper that drops its table first, so a run never sees rows left by an earlier one. Every
 * submit is joined before reading, because the reads that follow must see the write.
 */
package dev.garlero.leaderboards;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.garlero.core.LoPlugin;
import dev.garlero.database.DatabaseHandler;
import dev.garlero.database.TestServers;
import dev.garlero.database.testplugin.DbTestPlugin;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class LeaderboardTest {

    private StandinServer server;
    private LoPlugin plugin;
    private DatabaseHandler db;

    @BeforeEach
    void start() {
        server = StandinServer.start();
        plugin = (LoPlugin) server.startPlugin(DbTestPlugin.class);
        db = TestServers.mariadb();
    }

    /**
     * The bound lets one helper serve both the Integer and the Double boards. The board's name is
     * also the table that is dropped.
     */
    private <T extends Number & Comparable<T>> Leaderboard<T> board(String name, Class<T> type, SortOrder order) {
        db.executeUpdate("DROP TABLE IF EXISTS " + name);
        return Leaderboard.builder(plugin, type).name(name).database(db).sortOrder(order).build();
    }

    @Test
    void submitTopRankAndPersonalBest() {
        Leaderboard<Integer> kills = board("lb_kills", Integer.class, SortOrder.DESC);
        Player alex = server.join("Alex");
        Player sam = server.join("Sam");
        server.quit(sam);
        UUID kim = UUID.randomUUID();
        kills.submit(alex, 50).join();
        kills.submit(server.getOfflinePlayer(sam.getUniqueId()), 80).join();
        kills.submit(kim, "Kim", 30).join();
        // On a DESC board a lower later score does not replace the best. Alex stays at 50 and
        // ranks second behind Sam's 80.
        kills.submit(alex, 40).join();

        List<LeaderboardEntry<Integer>> top = kills.getTop(2);
        // Sam has quit, yet the offline-player submit still records his name. Each entry prints as
        // rank, name and value.
        assertEquals(List.of("#1 Sam: 80", "#2 Alex: 50"), top.stream().map(Object::toString).toList());
        assertEquals(Optional.of(2), kills.getRank(alex));
        assertEquals(50, kills.getPersonalBest(alex).orElseThrow().getValue());

        // 90 beats Sam's 80, so Kim moves to first place, both in his rank and at the head of the
        // top list.
        kills.submit(kim, "Kim", 90).join();
        assertEquals(Optional.of(1), kills.getRankAsync(kim).join());
        assertEquals("Kim", kills.getTop(2).get(0).getPlayerName());
    }

    @Test
    void playerWithoutScoreIsNotRanked() {
        Leaderboard<Integer> kills = board("lb_unranked", Integer.class, SortOrder.DESC);
        kills.submit(UUID.randomUUID(), "Sam", 10).join();
        UUID nobody = UUID.randomUUID();
        assertEquals(Optional.empty(), kills.getRank(nobody));
        assertEquals(Optional.empty(), kills.getPersonalBest(nobody));
    }

    @Test
    void ascendingBoardKeepsTheLowestValue() {
        Leaderboard<Double> times = board("lb_times", Double.class, SortOrder.ASC);
        UUID alex = UUID.randomUUID();
        times.submit(alex, "Alex", 61.5).join();
        // ASC keeps the smaller value: 75.0 is worse than 61.5 and is ignored, and 61.5 also beats
        // Sam's 70.0 for rank 1.
        times.submit(alex, "Alex", 75.0).join();
        times.submit(UUID.randomUUID(), "Sam", 70.0).join();
        assertEquals(61.5, times.getPersonalBest(alex).orElseThrow().getValue());
        assertEquals(Optional.of(1), times.getRank(alex));
    }
}
