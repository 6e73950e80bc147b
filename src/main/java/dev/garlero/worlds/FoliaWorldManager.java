package dev.garlero.worlds;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.Scheduler;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Folia-aware world manager with region threading support.
 * Automatically handles region-safe operations.
 * 
 * <p>Example usage:</p>
 * <pre>{@code
 * FoliaWorldManager foliaManager = new FoliaWorldManager(plugin);
 * 
 * // Region-safe teleport
 * foliaManager.teleportSafe(player, location, null);
 * 
 * // Safe world loading with callback
 * foliaManager.loadAndExecute("world_arena", world -> {
 *     plugin.getLogger().info("Arena ready!");
 * });
 * }</pre>
 */
public final class FoliaWorldManager {
    
    private final LoPlugin plugin;
    private final Scheduler scheduler;
    private final WorldManager worldManager;
    /**
     * Fixed at construction; every method picks its Folia or non-Folia path from this value on
     * each call.
     */
    private final boolean isFolia;
    
    public FoliaWorldManager(LoPlugin plugin) {
        this.plugin = plugin;
        this.scheduler = Scheduler.get(plugin);
        this.worldManager = new WorldManager(plugin);
        // The class lookup runs once per manager, and the result is cached for its lifetime.
        this.isFolia = checkFolia();
    }
    
    /**
     * Teleports an entity safely, handling region threading.
     * 
     * @param entity The entity
     * @param location Target location
     * @param callback Callback with success
     */
    public void teleportSafe(Entity entity, Location location, 
                            Consumer<Boolean> callback) {
        // On Folia the teleport starts later, on the region thread that owns the entity, and the
        // callback runs when it completes, so neither may have run when this returns. Otherwise
        // both run before return, on the caller's thread.
        if (isFolia) {
            // Folia: Must execute on the entity's region thread, and only asynchronously
            scheduler.runAtEntity(entity, () -> entity.teleportAsync(location).thenAccept(success -> {
                if (callback != null) {
                    callback.accept(success);
                }
            }));
        } else {
            // Paper: Safe to teleport directly
            boolean success = entity.teleport(location);
            if (callback != null) {
                callback.accept(success);
            }
        }
    }
    
    /**
     * Teleports an entity safely and returns a future.
     * 
     * @param entity The entity
     * @param location Target location
     * @return CompletableFuture with success
     */
    public CompletableFuture<Boolean> teleportSafeAsync(Entity entity, Location location) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // The future completes on whichever thread runs the teleport, so non-async stages chained
        // onto it run there too.
        teleportSafe(entity, location, future::complete);
        return future;
    }
    
    /**
     * Loads a world and executes a callback safely.
     * 
     * @param worldName World name
     * @param callback Callback to execute with loaded world
     */
    public void loadAndExecute(String worldName, Consumer<World> callback) {
        // If the world cannot be loaded, the callback is never invoked and only an error is
        // logged.
        worldManager.load(worldName).ifPresentOrElse(
            world -> {
                if (isFolia) {
                    // Execute on spawn location region
                    Location spawn = world.getSpawnLocation();
                    // The callback is deferred to the region thread that owns the world's spawn,
                    // not the caller's thread.
                    scheduler.runAtLocation(spawn, () -> callback.accept(world));
                } else {
                    callback.accept(world);
                }
            },
            () -> plugin.loLogger().error("Failed to load world: " + worldName)
        );
    }
    
    /**
     * Loads a world and returns a future.
     * 
     * @param worldName World name
     * @return CompletableFuture with loaded world
     */
    public CompletableFuture<World> loadAndExecuteAsync(String worldName) {
        CompletableFuture<World> future = new CompletableFuture<>();
        loadAndExecute(worldName, future::complete);
        // A world that is not loaded now failed to load, so the future completes exceptionally.
        if (Bukkit.getWorld(worldName) == null) {
            future.completeExceptionally(new IllegalStateException("Failed to load world: " + worldName));
        }
        return future;
    }
    
    /**
     * Executes a task at a specific location (Folia-safe).
     * 
     * @param location Target location
     * @param task Task to execute
     */
    public void executeAtLocation(Location location, Runnable task) {
        if (isFolia) {
            scheduler.runAtLocation(location, task);
        } else {
            // Outside Folia the location is ignored and the task goes through the plain scheduler.
            scheduler.run(task);
        }
    }
    
    /**
     * Executes a task for a specific entity (Folia-safe).
     * 
     * @param entity Target entity
     * @param task Task to execute
     */
    public void executeForEntity(Entity entity, Runnable task) {
        if (isFolia) {
            scheduler.runAtEntity(entity, task);
        } else {
            // Outside Folia the entity is ignored and the task goes through the plain scheduler.
            scheduler.run(task);
        }
    }
    
    /**
     * Teleports all players from one world to a location safely.
     * 
     * @param fromWorld Source world
     * @param toLocation Destination location
     * @param callback Callback when done
     */
    public void teleportAllPlayers(World fromWorld, Location toLocation, 
                                  Runnable callback) {
        List<Player> players = fromWorld.getPlayers();
        
        // With no players, the callback runs at once on the caller's thread and nothing is
        // scheduled.
        if (players.isEmpty()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        
        if (isFolia) {
            // Teleport each player from its own region thread
            CompletableFuture<?>[] futures = players.stream()
                .map(player -> teleportSafeAsync(player, toLocation))
                .toArray(CompletableFuture[]::new);
            
            // The callback runs only after every per-player future completes, on the thread that
            // completed the last one.
            CompletableFuture.allOf(futures).thenRun(() -> {
                if (callback != null) {
                    callback.run();
                }
            });
        } else {
            // Paper: Teleport all at once
            for (Player player : players) {
                // Teleport results are ignored; the callback runs even if some players were not
                // moved.
                player.teleport(toLocation);
            }
            if (callback != null) {
                callback.run();
            }
        }
    }
    
    /**
     * Unloads a world safely (teleports players out first).
     * 
     * @param world World to unload
     * @param save Whether to save
     * @param callback Callback with success
     */
    public void unloadSafe(World world, boolean save, Consumer<Boolean> callback) {
        // Teleport all players to the main world's spawn first
        World mainWorld = Bukkit.getWorlds().get(0);
        // The first world in Bukkit.getWorlds() is used as the destination for evacuated players.
        Location spawn = mainWorld.getSpawnLocation();
        
        // The unload is deferred until teleportAllPlayers signals completion. WorldManager.unload
        // also moves any players still present to another loaded world.
        teleportAllPlayers(world, spawn, () -> {
            // Now safe to unload
            boolean success = worldManager.unload(world, save);
            if (callback != null) {
                callback.accept(success);
            }
        });
    }
    
    /**
     * Unloads a world safely and returns a future.
     * 
     * @param world World to unload
     * @param save Whether to save
     * @return CompletableFuture with success
     */
    public CompletableFuture<Boolean> unloadSafeAsync(World world, boolean save) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        unloadSafe(world, save, future::complete);
        return future;
    }
    
    /**
     * Creates a world builder using the void generator without structures.
     * 
     * @param name World name
     * @return World builder
     */
    public WorldManager.WorldBuilder createFoliaSafe(String name) {
        // The generator is given by name, not as an instance. Callers can still change either
        // setting on the returned builder before build().
        return worldManager.create(name)
            .generator("VoidGenerator")
            .generateStructures(false);
    }
    
    /**
     * Checks if Folia is available.
     */
    public boolean isFolia() {
        return isFolia;
    }
    
    /**
     * Gets the underlying WorldManager.
     */
    public WorldManager getWorldManager() {
        return worldManager;
    }
    
    private boolean checkFolia() {
        try {
            // The presence of this Paper region-threading class is taken to mean Folia. Only
            // ClassNotFoundException is caught.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
