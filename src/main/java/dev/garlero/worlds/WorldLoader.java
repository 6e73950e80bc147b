/*
 * Loads, unloads and deletes worlds by name under the server's world container folder. load hands
 * back an already loaded world, or creates one only when a folder of that name exists. unload
 * moves players to the first other loaded world before unloading. delete unloads without saving
 * and then removes the whole folder tree; deleteAsync splits that work between the scheduler and
 * the common pool.
 */
package dev.garlero.worlds;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.Scheduler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

final class WorldLoader {

    private final LoPlugin plugin;
    private final Path worldsFolder;

    WorldLoader(LoPlugin plugin) {
        this.plugin = plugin;
        this.worldsFolder = Bukkit.getWorldContainer().toPath();
    }

    /**
     * The result is empty when no folder exists or createWorld returns null, so callers cannot
     * tell these two cases apart.
     */
    Optional<World> load(String name) {
        World existing = Bukkit.getWorld(name);
        if (existing != null) {
            return Optional.of(existing);
        }
        Path worldPath = worldsFolder.resolve(name);
        if (!Files.exists(worldPath)) {
            return Optional.empty();
        }
        WorldCreator creator = new WorldCreator(name);
        return Optional.ofNullable(creator.createWorld());
    }

    boolean unload(World world, boolean save) {
        for (Player player : world.getPlayers()) {
            // The fallback is looked up again for each player; when this world is the only one
            // loaded, players stay where they are and Bukkit.unloadWorld's result reports the
            // outcome.
            World fallback = Bukkit.getWorlds().stream()
                    .filter(w -> !w.equals(world))
                    .findFirst()
                    .orElse(null);
            if (fallback != null) {
                player.teleport(fallback.getSpawnLocation());
            }
        }
        return Bukkit.unloadWorld(world, save);
    }

    boolean delete(String name) {
        World world = Bukkit.getWorld(name);
        // A loaded world that refuses to unload blocks deletion; a world that is not loaded goes
        // straight to the folder check, so an unknown name with no folder gives false.
        if (world != null && !unload(world, false)) {
            return false;
        }
        Path worldPath = worldsFolder.resolve(name);
        if (!Files.exists(worldPath)) {
            return false;
        }
        try {
            deleteDirectory(worldPath);
            return true;
        } catch (IOException e) {
            plugin.loLogger().error("Failed to delete world: " + name, e);
            return false;
        }
    }

    CompletableFuture<Boolean> deleteAsync(String name) {
        // The world is unloaded on the main thread, where the server allows teleports and unloads;
        // delete then finds it unloaded and removes the folder on the common ForkJoinPool.
        return CompletableFuture.supplyAsync(() -> {
            World world = Bukkit.getWorld(name);
            // Already unloaded counts as success, so the next stage still deletes the folder.
            return world == null || unload(world, false);
        }, Scheduler.get(plugin)::run).thenApplyAsync(unloaded -> unloaded && delete(name));
    }

    private void deleteDirectory(Path path) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        // Reverse order deletes children before their parent directories
        try (Stream<Path> walk = Files.walk(path)) {
            walk.sorted(Comparator.reverseOrder())
                .forEach(p -> {
                    try {
                        Files.delete(p);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
        }
    }
}
