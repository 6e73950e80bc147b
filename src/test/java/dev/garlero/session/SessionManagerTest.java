/*
 * Checks the two ways SessionManager ends a session: the player quitting, and the idle cleanup
 * that runs every 1200 ticks. Each test collects onExpire callbacks in a list. This proves that a
 * session's callback fires once and that shutting the manager down afterwards does not fire it
 * again.
 */
package dev.garlero.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dev.garlero.async.testplugin.HostPlugin;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class SessionManagerTest {

    @Test
    void quitEndsTheSessionAndRunsItsExpiryCallbackOnce() {
        StandinServer server = StandinServer.start();
        Plugin plugin = server.startPlugin(HostPlugin.class);
        SessionManager<String> sessions = new SessionManager<>(plugin);
        Player alex = server.join("Alex");
        List<String> expired = new ArrayList<>();

        Session<String> session = sessions.start(alex, "arena-1").onExpire(expired::add);
        // A player can hold only one session. A second start while the first is live throws
        // IllegalStateException and leaves the first session's data in place.
        assertThrows(IllegalStateException.class, () -> sessions.start(alex, "arena-2"));
        assertEquals("arena-1", sessions.get(alex).orElseThrow().getData());

        server.quit(alex);
        assertFalse(sessions.has(alex));
        assertTrue(session.isExpired());
        assertEquals(List.of("arena-1"), expired);

        sessions.shutdown();
        assertEquals(List.of("arena-1"), expired);
    }

    @Test
    void idleSessionsExpireWhenTheMinutelyCleanupRuns() {
        StandinServer server = StandinServer.start();
        Plugin plugin = server.startPlugin(HostPlugin.class);
        // With an idle timeout of zero, every session counts as idle at the next cleanup. The
        // checks at 1199 and 1200 ticks therefore pin the cleanup period at 1200 ticks, one minute
        // at 20 ticks a second.
        SessionManager<String> sessions = new SessionManager<String>(plugin).setIdleTimeout(Duration.ZERO);
        List<String> expired = new ArrayList<>();
        sessions.start(server.join("Alex"), "a").onExpire(expired::add);

        server.tick(1199);
        assertEquals(1, sessions.size());
        server.tick();
        assertEquals(0, sessions.size());
        assertEquals(List.of("a"), expired);

        // After the timeout is raised to an hour, a full 1200-tick cleanup cycle leaves Sam's new
        // session in place.
        sessions.setIdleTimeout(Duration.ofHours(1));
        sessions.start(server.join("Sam"), "b");
        server.tick(1200);
        assertEquals(1, sessions.size());
    }
}
