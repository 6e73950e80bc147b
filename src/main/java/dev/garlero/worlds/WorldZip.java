/*
 * Copies a world's files into and out of zip archives, doing the file work off the main thread.
 * Saving walks the world folder and writes each regular file as an entry relative to that folder.
 * Loading first checks the name, then extracts under the world container, then moves to the main
 * thread to load the world through the shared WorldLoader. Both methods return futures that fail
 * with the wrapped error.
 */
package dev.garlero.worlds;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.Scheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Backs a world folder up into a zip file and restores one from it under a given name.
 */
final class WorldZip {

    private final LoPlugin plugin;
    private final WorldLoader loader;
    private final Path worldsFolder;

    WorldZip(LoPlugin plugin, WorldLoader loader) {
        this.plugin = plugin;
        this.loader = loader;
        // The world container is resolved once here. Restored worlds are extracted under it.
        this.worldsFolder = Bukkit.getWorldContainer().toPath();
    }

    /**
     * Zips the world's folder off the main thread. Entries are relative to the folder; the lock
     * file of the running server is left out, as WorldCloner does.
     */
    CompletableFuture<Void> saveToZip(World world, File zipFile) {
        Path source = world.getWorldFolder().toPath();
        // runAsync without an executor runs on the common ForkJoinPool, so the calling thread is
        // never blocked.
        return CompletableFuture.runAsync(() -> {
            try (Stream<Path> walk = Files.walk(source);
                 OutputStream out = Files.newOutputStream(zipFile.toPath());
                 ZipOutputStream zip = new ZipOutputStream(out)) {
                // Only regular files become entries, so empty directories are not kept in the
                // archive.
                List<Path> files = walk.filter(Files::isRegularFile)
                        .filter(path -> !path.getFileName().toString().equals("session.lock"))
                        .toList();
                for (Path file : files) {
                    // Entry names use forward slashes on every system, as zip readers expect. For
                    // example, region\r.0.0.mca on Windows becomes region/r.0.0.mca.
                    zip.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            } catch (IOException e) {
                // The unchecked wrapper fails the returned future, and join then throws a
                // CompletionException caused by it.
                throw new UncheckedIOException("Failed to zip world: " + world.getName(), e);
            }
        });
    }

    /**
     * Unzips into the world container under worldName off the main thread, then loads the world
     * through the shared loader on the main thread.
     */
    CompletableFuture<World> loadFromZip(File zipFile, String worldName) {
        // Checked on the calling thread before any file is written, so the folder of a loaded
        // world is never extracted over.
        if (Bukkit.getWorld(worldName) != null) {
            return CompletableFuture.failedFuture(new IllegalStateException("World already exists: " + worldName));
        }
        Path base = worldsFolder.toAbsolutePath().normalize();
        // Both paths are normalized so ".." segments are resolved before the containment checks.
        // For example, worldName "../x" resolves beside the container and is refused. A name such
        // as "." resolves to the container itself and is refused as well.
        Path target = base.resolve(worldName).normalize();
        return CompletableFuture.runAsync(() -> {
            // An entry (or a world name) that resolves outside the target folder is refused.
            if (!target.startsWith(base) || target.equals(base)) {
                throw new IllegalArgumentException("Invalid world name: " + worldName);
            }
            try (InputStream in = Files.newInputStream(zipFile.toPath());
                 ZipInputStream zip = new ZipInputStream(in)) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Each entry is resolved and normalized the same way, so a name like ../../x
                    // fails the check before that entry is written.
                    Path path = target.resolve(entry.getName()).normalize();
                    if (!path.startsWith(target)) {
                        throw new IllegalArgumentException("Zip entry outside the world folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        Files.createDirectories(path);
                    } else {
                        // Parent directories are created for file entries too, because archives
                        // made by saveToZip hold no directory entries.
                        Files.createDirectories(path.getParent());
                        // Files.copy reads only the current entry from the ZipInputStream and
                        // leaves the stream open, so the loop can go on to the next entry.
                        Files.copy(zip, path, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to unzip world: " + worldName, e);
            }
        }).thenCompose(ignored -> {
            CompletableFuture<World> loaded = new CompletableFuture<>();
            // The world is loaded on the main thread through the scheduler, and the future is
            // completed from there.
            Scheduler.get(plugin).run(() -> {
                try {
                    // Both an empty Optional and a thrown RuntimeException fail the future, so a
                    // caller is never left waiting on one that is never completed.
                    loader.load(worldName).ifPresentOrElse(loaded::complete, () -> loaded.completeExceptionally(
                            new IllegalStateException("Failed to load world: " + worldName)));
                } catch (RuntimeException e) {
                    loaded.completeExceptionally(e);
                }
            });
            return loaded;
        });
    }
}
