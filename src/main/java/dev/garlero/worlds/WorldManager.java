package dev.garlero.worlds;

import dev.garlero.core.LoPlugin;
import dev.garlero.scheduler.Scheduler;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;

/**
 * Fluent Bukkit/Paper world API for creation, cloning, and loading.
 * 
 * <p>Features:</p>
 * <ul>
 *   <li>Fluent builder pattern for world creation</li>
 *   <li>World cloning (async world copying)</li>
 *   <li>Safe loading/unloading (teleports players before unload)</li>
 *   <li>Seed management</li>
 * </ul>
 * 
 * <p>Example usage:</p>
 * <pre>{@code
 * WorldManager worlds = new WorldManager(plugin);
 * 
 * // Fluent world creation
 * World arena = worlds.create("arena")
 *     .environment(World.Environment.NORMAL)
 *     .type(WorldType.FLAT)
 *     .generator("VoidGenerator")
 *     .build();
 * 
 * // Clone (the copy is created on the main thread, so the main thread does not wait for it)
 * worlds.cloneAsync(arena, "arena_copy").thenAccept(cloned -> plugin.getLogger().info("Cloned"));
 * 
 * // Safe unload (teleports players out first)
 * worlds.unload(arena, false);
 * }</pre>
 */
public final class WorldManager {

    private static final String VOID_GENERATOR = "VoidGenerator";
    
    private final LoPlugin plugin;
    private final Scheduler scheduler;
    private final WorldLoader loader;
    private final WorldCloner cloner;
    private final WorldZip zip;
    
    public WorldManager(LoPlugin plugin) {
        this.plugin = plugin;
        this.scheduler = Scheduler.get(plugin);
        // The same loader instance is shared with WorldZip, so both use one load/unload path.
        this.loader = new WorldLoader(plugin);
        this.cloner = new WorldCloner(plugin);
        this.zip = new WorldZip(plugin, loader);
    }
    
    /**
     * Creates a world builder for fluent world creation.
     */
    public WorldBuilder create(String name) {
        return new WorldBuilder(this, name);
    }
    
    /** @deprecated Use {@link #cloneAsync(World, String)}. */
    @Deprecated
    public World clone(World source, String newName) {
        // Copies the folder on the caller's thread and creates the world on the main thread,
        // synchronously.
        return cloner.clone(source, newName);
    }
    
    /** Clones a world asynchronously. */
    public CompletableFuture<World> cloneAsync(World source, String newName) {
        // The future completes on a common-pool thread, so chained non-async stages run there.
        return cloner.cloneAsync(source, newName);
    }
    
    /** Loads an existing world, or returns it if already loaded. */
    public Optional<World> load(String name) {
        return loader.load(name);
    }
    
    /** Unloads a world (teleports players to another world first). */
    public boolean unload(World world, boolean save) {
        // Players are moved out only if some other world is loaded.
        return loader.unload(world, save);
    }
    
    /** Deletes a world from disk, unloading it first if it is loaded. */
    public boolean delete(String name) {
        // Returns false if a loaded world will not unload, or if no folder exists.
        return loader.delete(name);
    }
    
    /** Deletes a world from disk (async). */
    public CompletableFuture<Boolean> deleteAsync(String name) {
        return loader.deleteAsync(name);
    }
    
    public CompletableFuture<Void> saveToZip(World world, File zipFile) {
        return zip.saveToZip(world, zipFile);
    }
    
    public CompletableFuture<World> loadFromZip(File zipFile, String worldName) {
        return zip.loadFromZip(zipFile, worldName);
    }
    
    public WorldTemplate createTemplate(World world) {
        // The template captures the source world's folder path once, here.
        return new WorldTemplate(this, world);
    }
    
    /**
     * Only settings the builder changed are applied; the rest keep WorldCreator defaults. The
     * structures flag is always written.
     */
    World createWorld(WorldBuilder builder) {
        WorldCreator creator = new WorldCreator(builder.name);
        
        if (builder.environment != null) {
            creator.environment(builder.environment);
        }
        
        if (builder.type != null) {
            creator.type(builder.type);
        }
        
        // "VoidGenerator" names the library's own generator; any other name is handed to
        // WorldCreator, which resolves it as a plug-in's generator.
        if (VOID_GENERATOR.equals(builder.generator)) {
            creator.generator(new VoidGenerator());
        } else if (builder.generator != null) {
            creator.generator(builder.generator);
        }
        
        // Because seed is boxed, null means unset, so an explicit seed of 0 is still applied.
        if (builder.seed != null) {
            creator.seed(builder.seed);
        }
        
        creator.generateStructures(builder.generateStructures);
        
        return creator.createWorld();
    }
    
    /** Fluent builder for creating worlds with custom settings. */
    public static final class WorldBuilder {
        private final WorldManager manager;
        private final String name;
        private World.Environment environment;
        private WorldType type;
        private String generator;
        private Long seed;
        /**
         * Defaults to true, and unlike the other settings is always applied.
         */
        private boolean generateStructures = true;
        
        private WorldBuilder(WorldManager manager, String name) {
            this.manager = manager;
            this.name = name;
        }
        
        public WorldBuilder environment(World.Environment environment) {
            this.environment = environment;
            return this;
        }
        
        public WorldBuilder type(WorldType type) {
            this.type = type;
            return this;
        }
        
        public WorldBuilder generator(String generator) {
            this.generator = generator;
            return this;
        }
        
        /**
         * Once set, the seed cannot be cleared back to unset on this builder.
         */
        public WorldBuilder seed(long seed) {
            this.seed = seed;
            return this;
        }
        
        public WorldBuilder generateStructures(boolean generateStructures) {
            this.generateStructures = generateStructures;
            return this;
        }
        
        public World build() {
            return manager.createWorld(this);
        }
    }
}
