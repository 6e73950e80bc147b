package dev.garlero.worlds;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.Scheduler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

/**
 * Copies a world's folder into the world container under a new name, then loads the copy.
 */
final class WorldCloner {

    private final LoPlugin plugin;
    private final Path worldsFolder;

    WorldCloner(LoPlugin plugin) {
        this.plugin = plugin;
        this.worldsFolder = Bukkit.getWorldContainer().toPath();
    }

    World clone(World source, String newName) {
        // Only loaded worlds are checked. An unloaded folder with that name on disk is merged
        // into, with its files overwritten.
        if (Bukkit.getWorld(newName) != null) {
            throw new IllegalStateException("World already exists: " + newName);
        }
        Path sourcePath = source.getWorldFolder().toPath();
        Path targetPath = worldsFolder.resolve(newName);
        try {
            // Unsaved changes are written to the source folder first, so the copy has them.
            onMainThread(() -> {
                source.save();
                return source;
            });
            copyWorld(sourcePath, targetPath);
            WorldCreator creator = new WorldCreator(newName);
            // Environment, world type, generator and the structures flag are handed on from the
            // source.
            creator.environment(source.getEnvironment());
            creator.type(source.getWorldType());
            creator.generator(source.getGenerator());
            creator.generateStructures(source.canGenerateStructures());
            return onMainThread(creator::createWorld);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to clone world: " + source.getName(), e);
        }
    }

    CompletableFuture<World> cloneAsync(World source, String newName) {
        // The clone runs on the common ForkJoinPool, handing the save and createWorld to the main
        // thread. Failures complete the future exceptionally.
        return CompletableFuture.supplyAsync(() -> clone(source, newName));
    }

    /**
     * Runs the task at once on the main thread, where the server allows world work; from another
     * thread it runs there through the scheduler, and this thread waits for its result.
     */
    private <T> T onMainThread(Supplier<T> task) {
        return Bukkit.isPrimaryThread() ? task.get()
                : CompletableFuture.supplyAsync(task, Scheduler.get(plugin)::run).join();
    }

    private void copyWorld(Path source, Path target) throws IOException {
        // The walk visits each directory before its contents, so target directories exist before
        // files are copied into them. An UncheckedIOException from here passes through clone's
        // IOException handler.
        try (Stream<Path> walk = Files.walk(source)) {
            walk.forEach(sourcePath -> {
                try {
                    Path targetPath = target.resolve(source.relativize(sourcePath));
                    if (Files.isDirectory(sourcePath)) {
                        Files.createDirectories(targetPath);
                    } else {
                        // Skip the lock and world id files so the copy gets its own
                        String fileName = sourcePath.getFileName().toString();
                        if (!fileName.equals("session.lock") && !fileName.equals("uid.dat")) {
                            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
