/*
 * Checks TPSMonitor, which keeps one instance per plugin. It takes the current TPS from the first
 * value the server reports and times ticks itself to compute averages. Threshold listeners receive
 * the current value on every tick it falls below their limit.
 */
package dev.garlero.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garlero.particles.testplugin.FxPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandinServer;

class TPSMonitorTest {

    private StandinServer server;
    private Plugin plugin;

    @BeforeEach
    void setUp() {
        server = StandinServer.start();
        plugin = server.startPlugin(FxPlugin.class);
    }

    @Test
    void currentTpsFromServerAndLowTpsListeners() {
        TPSMonitor monitor = TPSMonitor.get(plugin);
        assertSame(monitor, TPSMonitor.get(plugin));
        List<Double> below15 = new ArrayList<>();
        List<Double> below10 = new ArrayList<>();
        monitor.addListener(15, below15::add);
        monitor.addListener(10, below10::add);

        // 12.5 is below 15 but not below 10, so only the first listener fires.
        server.setTPS(12.5, 19, 20);
        server.tick(2);
        assertEquals(12.5, monitor.getCurrentTPS());
        assertEquals(List.of(12.5, 12.5), below15, "told on every tick below the threshold");
        assertTrue(below10.isEmpty());

        server.setTPS(25, 25, 25);
        server.tick();
        // 25 is capped to 20, which is no longer below 15, so no third call arrives.
        assertEquals(20, monitor.getCurrentTPS(), "capped at 20");
        assertEquals(2, below15.size());

        monitor.clearListeners();
        server.setTPS();
        server.tick();
        // With nothing reported, the value comes from the monitor's own timing of the last tick,
        // which was fast.
        assertEquals(20, monitor.getCurrentTPS(), "a fast last tick, when the server reports nothing");
    }

    @Test
    void averageCoversTheAskedPeriod() throws InterruptedException {
        TPSMonitor monitor = TPSMonitor.get(plugin);
        server.tick(20);
        for (int i = 0; i < 2; i++) {
            // The monitor times ticks on the wall clock, so two slow ticks need real time.
            Thread.sleep(120);
            server.tick();
        }
        assertTrue(monitor.getTickTime() >= 120, "last tick time " + monitor.getTickTime());
        // A 1 ms window holds only the last slow tick: 1000 / 120 is about 8.3, which is under 10.
        double lastTick = monitor.getAverageTPS(Duration.ofMillis(1));
        assertTrue(lastTick < 10, "a tick of 120 ms or more is under 10 TPS: " + lastTick);
        // Twenty-two ticks in about a quarter second would be far above 20, so the cap holds the
        // minute average at 20.
        assertEquals(20, monitor.getAverageTPS(Duration.ofMinutes(1)), "22 ticks in about 240 ms");
    }
}
