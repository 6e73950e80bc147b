package dev.garlero.worlds;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import org.bukkit.World;

/** Reusable world template for cloning arenas. */
public final class WorldTemplate {
    
    private final WorldManager manager;
    private final World source;
    private final Path sourcePath;
    
    WorldTemplate(WorldManager manager, World source) {
        this.manager = manager;
        this.source = source;
        // The path is taken once here; later changes to the world's folder are not seen.
        this.sourcePath = source.getWorldFolder().toPath();
    }
    
    /** Creates a new instance of this template. */
    public World instantiate(String name) {
        // Goes through the deprecated synchronous clone, blocking the caller's thread for the copy
        // and load.
        return manager.clone(source, name);
    }
    
    /** Creates a new instance asynchronously. */
    public CompletableFuture<World> instantiateAsync(String name) {
        return manager.cloneAsync(source, name);
    }
    
    public World getSource() {
        return source;
    }
    
    /** Total size in bytes of the template's world folder, or 0 if it cannot be read. */
    public long getSize() {
        try (Stream<Path> walk = Files.walk(sourcePath)) {
            // Only regular files are counted. A walk failure returns 0, so 0 can mean empty or
            // unreadable.
            return walk
                    .filter(Files::isRegularFile)
                    .mapToLong(path -> {
                        try {
                            return Files.size(path);
                        } catch (IOException e) {
                            // An unreadable file adds 0 instead of aborting the whole sum.
                            return 0;
                        }
                    })
                    .sum();
        } catch (IOException e) {
            return 0;
        }
    }
}
