package dev.garlero.performance;

import dev.garlero.scheduler.Scheduler;

import java.time.Duration;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Monitor de TPS del servidor con historial.
 * 
 * <pre>{@code
 * TPSMonitor monitor = TPSMonitor.get(plugin);
 * 
 * // TPS actual
 * double tps = monitor.getCurrentTPS();
 * 
 * // TPS promedio
 * double avg = monitor.getAverageTPS(Duration.ofMinutes(1));
 * 
 * // Listener cuando TPS baja
 * monitor.addListener(15.0, newTPS -> {
 *     Logger.warn("TPS bajo!", newTPS);
 * });
 * }</pre>
 */
public final class TPSMonitor {
    /**
     * Nominal rate; every TPS value this class reports is capped at 20.
     */
    private static final int TARGET_TPS = 20;
    private static final long TICK_TIME = 50_000_000; // 50ms in nanos
    
    /**
     * One monitor per plugin. Weak keys let an entry go once its plugin is no longer referenced
     * elsewhere, and the synchronized wrapper lets get be called from several threads.
     */
    private static final Map<Plugin, TPSMonitor> instances = Collections.synchronizedMap(new WeakHashMap<>());
    
    private final Plugin plugin;
    /**
     * Tick durations in nanoseconds, newest first, at most 1200 entries.
     */
    private final Deque<Long> tickTimes = new ConcurrentLinkedDeque<>();
    private final List<TPSListener> listeners = new CopyOnWriteArrayList<>();
    
    private long lastTick = System.nanoTime();
    /**
     * Volatile so readers on other threads see the latest value; reads 20 until the first tick
     * runs.
     */
    private volatile double currentTPS = TARGET_TPS;
    
    private TPSMonitor(Plugin plugin) {
        this.plugin = plugin;
        // Sampling starts as soon as a monitor is built, which is why construction goes through
        // get.
        startMonitoring();
    }
    
    /**
     * Obtiene o crea el monitor de TPS.
     * 
     * @param plugin Plugin propietario
     * @return Monitor de TPS
     */
    public static TPSMonitor get(Plugin plugin) {
        // Repeated calls with the same plugin return the same monitor and start no second timer.
        return instances.computeIfAbsent(plugin, TPSMonitor::new);
    }
    
    /**
     * Obtiene el TPS actual.
     * 
     * @return TPS (0-20)
     */
    public double getCurrentTPS() {
        return currentTPS;
    }
    
    /**
     * Obtiene el TPS promedio en un periodo.
     * 
     * @param duration Duración del periodo
     * @return TPS promedio
     */
    public double getAverageTPS(Duration duration) {
        long period = duration.toNanos();
        long count = 0;
        long sum = 0;
        
        // Newest first: the ticks are counted back from now until they span the period.
        for (Long tickTime : tickTimes) {
            if (sum >= period) break;
            count++;
            sum += tickTime;
        }
        
        // With nothing counted, falls back to the current TPS.
        if (count == 0) return currentTPS;
        
        double avgTickTime = (double) sum / count;
        // Example: an average of 100 ms per tick gives 50/100 × 20 = 10 TPS.
        return Math.min(TARGET_TPS, (TICK_TIME / avgTickTime) * TARGET_TPS);
    }
    
    /**
     * Obtiene el tiempo del último tick en ms.
     * 
     * @return Tiempo por tick en milisegundos
     */
    public double getTickTime() {
        // Before any tick is recorded, reports the nominal 50 ms.
        if (tickTimes.isEmpty()) return 50.0;
        // The head of the deque is the newest tick; 62,500,000 ns gives 62.5 ms.
        return tickTimes.peekFirst() / 1_000_000.0;
    }
    
    /**
     * Agrega un listener cuando el TPS cae debajo de un umbral.
     * 
     * @param threshold Umbral de TPS
     * @param callback Callback a ejecutar
     */
    public void addListener(double threshold, Consumer<Double> callback) {
        listeners.add(new TPSListener(threshold, callback));
    }
    
    /**
     * Elimina todos los listeners.
     */
    public void clearListeners() {
        listeners.clear();
    }
    
    private void startMonitoring() {
        Scheduler.get(plugin).runTimer(() -> {
            long now = System.nanoTime();
            // The first sample measures from construction, not from an earlier tick.
            long elapsed = now - lastTick;
            lastTick = now;
            
            tickTimes.addFirst(elapsed);
            
            // Mantener solo último minuto de datos (1200 ticks)
            if (tickTimes.size() > 1200) {
                tickTimes.removeLast();
            }
            
            // Usar el TPS del servidor; si no hay, calcularlo con el último tick
            double[] recentTps = Bukkit.getServer().getTPS();
            // Uses the server's first reported value when there is one, else the last tick: a 100
            // ms tick gives 10 TPS.
            currentTPS = recentTps.length > 0 ? Math.min(TARGET_TPS, recentTps[0]) : 
                Math.min(TARGET_TPS, ((double) TICK_TIME / elapsed) * TARGET_TPS);
            
            // Verificar listeners
            for (TPSListener listener : listeners) {
                // Fires on every tick while TPS stays below the threshold, not once per drop.
                if (currentTPS < listener.threshold) {
                    listener.callback.accept(currentTPS);
                }
            }
        }, 1L, 1L);
    }
    
    private record TPSListener(double threshold, Consumer<Double> callback) {}
}
