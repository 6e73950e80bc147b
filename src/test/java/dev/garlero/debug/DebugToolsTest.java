/*
 * Tests debug drawing, per-player debug sessions and the timing profiler on a StandinServer with
 * FxPlugin started and two players joined. Drawings go only to the target player and are counted
 * through getParticles. Redraws are scheduled tasks advanced with server.tick. tearDown re-enables
 * the renderer and ends every session because both keep static state that would otherwise carry
 * into the next test.
 */
package dev.garlero.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.particles.testplugin.FxPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinParticle;
import standin.StandinPlayer;
import standin.StandinServer;

class DebugToolsTest {

    private StandinServer server;
    private StandinPlayer alex;
    private StandinPlayer sam;

    @BeforeEach
    void setUp() {
        server = StandinServer.start();
        server.startPlugin(FxPlugin.class);
        alex = server.join("Alex");
        sam = server.join("Sam");
    }

    @AfterEach
    void tearDown() {
        DebugRenderer.setEnabled(true);
        DebugSession.endAll();
    }

    @Test
    void lineIsSeenByOnePlayerForItsDuration() {
        Location start = new Location(alex.getWorld(), 0, 64, 0);
        // A one-block line at ten particles per block puts points at x 0, 0.1, up to 1.0, giving
        // 11 particles.
        DebugRenderer.drawLine(alex, start, start.clone().add(1, 0, 0), Color.RED, Duration.ofSeconds(1));

        List<StandinParticle> drawn = alex.getParticles();
        assertEquals(11, drawn.size(), "ten particles a block, both ends drawn");
        StandinParticle last = drawn.get(10);
        assertEquals(Particle.DUST, last.particle());
        assertEquals(Color.RED, ((Particle.DustOptions) last.data()).getColor());
        // The eleventh particle sits at the far end, x = 1, within a 1e-9 tolerance.
        assertEquals(1, last.location().getX(), 1e-9);
        assertTrue(sam.getParticles().isEmpty());

        // Nothing new after 9 ticks, then all 11 again on the 10th, so redraws come every 10
        // ticks.
        server.tick(9);
        assertEquals(11, alex.getParticles().size());
        server.tick();
        assertEquals(22, alex.getParticles().size(), "redrawn while the duration lasts");
        // Thirty ticks in, only the tick-10 redraw has happened, so with a one-second duration of
        // 20 ticks the task ends instead of drawing at tick 20.
        server.tick(20);
        assertEquals(22, alex.getParticles().size());
        assertTrue(server.getScheduler().getPendingTasks().isEmpty(), "the redraw stops once the duration has passed");
    }

    @Test
    void redrawRunsUnderTheLoPluginWhateverIsListedFirst() {
        // Restarts the server with PlaceholderAPI loaded ahead of FxPlugin; the redraw at tick 10
        // shows the repeating task is still scheduled and runs.
        server = StandinServer.start();
        server.loadPlugin("PlaceholderAPI", PlaceholderAPIPlugin.class);
        server.startPlugin(FxPlugin.class);
        alex = server.join("Alex");
        DebugRenderer.drawPoint(alex, new Location(alex.getWorld(), 0, 64, 0), Color.RED, Duration.ofSeconds(1));
        server.tick(10);
        assertEquals(2, alex.getParticles().size(), "redrawn at 10 ticks");
    }

    @Test
    void shapesAndDisabledRenderer() {
        Location min = new Location(alex.getWorld(), 0, 64, 0);
        // A box draws its twelve edges as one-block lines of 11 particles each; Duration.ZERO
        // draws once and schedules nothing.
        DebugRenderer.drawAABB(alex, min, min.clone().add(1, 1, 1), Color.BLUE, Duration.ZERO);
        assertEquals(12 * 11, alex.getParticles().size(), "twelve edges of one block");
        DebugRenderer.drawSphere(sam, min, 2, Color.GREEN, Duration.ZERO);
        // A sphere of radius 2 comes out as 300 particles, seen only by Sam.
        assertEquals(300, sam.getParticles().size());
        // Ticking a full second adds nothing, confirming a zero duration never redraws.
        server.tick(20);
        assertEquals(12 * 11, alex.getParticles().size());

        DebugRenderer.setEnabled(false);
        DebugRenderer.drawPoint(alex, min, Color.RED, Duration.ofSeconds(5));
        // While disabled, drawing returns without touching its arguments, so even all nulls throw
        // nothing.
        DebugRenderer.drawPoint(null, null, null, null);
        assertEquals(12 * 11, alex.getParticles().size());
        DebugRenderer.setEnabled(true);
        // Once enabled again, a null duration is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> DebugRenderer.drawPoint(alex, min, Color.RED, null));
    }

    @Test
    void sessionsOnePerPlayer() {
        DebugSession session = DebugSession.start(alex);
        // start by player or by UUID returns the active session instead of opening a second one.
        assertSame(session, DebugSession.start(alex.getUniqueId()), "an active session is reused");
        assertSame(session, DebugSession.get(alex));
        assertTrue(DebugSession.isActive(alex));
        assertFalse(DebugSession.isActive(sam));

        session.end();
        assertFalse(session.isActive());
        // Ending removes the session from the lookup, so the next start creates a new instance.
        assertNull(DebugSession.get(alex));
        DebugSession next = DebugSession.start(alex);
        assertNotSame(session, next);

        DebugSession other = DebugSession.start(sam);
        // endAll deactivates every open session at once, whoever owns it.
        DebugSession.endAll();
        assertFalse(next.isActive());
        assertFalse(other.isActive());
        assertFalse(DebugSession.isActive(sam));
    }

    @Test
    void profilerMeasuresAndReports() {
        List<String> logged = new ArrayList<>();
        // Collects the server logger's messages so the profiler's log line can be checked.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        server.getLogger().addHandler(handler);
        try {
            // The supplier form returns the supplier's value and logs exactly one line; removing
            // the handler in finally keeps it off the logger for later tests.
            assertEquals(42, TimingProfiler.measure("answer", () -> 42));
        } finally {
            server.getLogger().removeHandler(handler);
        }
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).startsWith("[Profiler] answer took "), logged.get(0));

        // The Runnable form returns the profiler itself, already stopped, which is why the later
        // stop call throws.
        TimingProfiler profiler = TimingProfiler.measure("work", () -> { });
        assertTrue(profiler.getElapsedNanos() >= 0);
        profiler.printToPlayer(alex);
        // The elapsed time is printed with a unit chosen from ns, microseconds, ms or s.
        assertTrue(alex.getPlainMessages().get(0).matches("\\[Profiler] work took [0-9.]+(ns|\u03bcs|ms|s)"));
        assertThrows(IllegalStateException.class, profiler::stop);
        // Reading the elapsed time of a profiler that was started but never stopped throws.
        assertThrows(IllegalStateException.class, () -> TimingProfiler.start("open").getElapsedMillis());
    }
}
