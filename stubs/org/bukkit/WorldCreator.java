// Stand-in for the Bukkit API (no registry serves it): the settings a world is created or loaded with;
// createWorld hands them to the server.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;
    private ChunkGenerator generator;
    private long seed = new java.util.Random().nextLong();
    private boolean generateStructures = true;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() { return name; }
    public World.Environment environment() { return environment; }
    public WorldType type() { return type; }
    public ChunkGenerator generator() { return generator; }
    public long seed() { return seed; }
    public boolean generateStructures() { return generateStructures; }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    /**
     * "Plugin[:id]": the generator that plug-in offers for this world. No stand-in plug-in offers one, so the
     * natural generator is used, with a warning, as the server does for a name it cannot resolve.
     */
    public WorldCreator generator(String generator) {
        this.generator = null;
        // Bukkit skips an empty name without a message and sends its messages to the console
        // sender rather than the logger. It also stays silent when a found, enabled plug-in
        // returns no generator.
        if (generator != null) {
            String pluginName = generator.split(":", 2)[0];
            Plugin plugin = Bukkit.getPluginManager().getPlugin(pluginName);
            Bukkit.getLogger().warning("Could not set generator for world '" + name + "': " + (plugin == null
                ? "Plugin '" + pluginName + "' does not exist" : "Plugin '" + pluginName + "' offers no generator"));
        }
        return this;
    }

    public WorldCreator seed(long seed) {
        this.seed = seed;
        return this;
    }

    public WorldCreator generateStructures(boolean generate) {
        this.generateStructures = generate;
        return this;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
