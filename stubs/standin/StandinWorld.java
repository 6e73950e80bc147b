// Stand-in host (no registry serves a Minecraft server): a world kept in memory, with a folder in the world container.
package standin;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.Particle;

public class StandinWorld implements World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final File folder;

    public StandinWorld(String name, File folder) {
        this.name = name;
        this.folder = folder;
        folder.mkdirs();
    }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    public File getWorldFolder() { return folder; }

    @Override
    public List<Player> getPlayers() {
        return StandinServer.current().getOnlinePlayers().stream()
            .filter(p -> p.getWorld() == this).map(p -> (Player) p).toList();
    }

    @Override
    public String toString() { return "StandinWorld{" + name + "}"; }

    private final List<StandinSound> sounds = new CopyOnWriteArrayList<>();

    /**
     * The sound is only recorded; Bukkit plays it to nearby players, so nothing reaches a player
     * here.
     */
    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        sounds.add(new StandinSound(location.clone(), sound, category, volume, pitch));
    }

    /** The sounds played in this world, in order. */
    public List<StandinSound> getSounds() { return List.copyOf(sounds); }
    // ---- entities ----

    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    /** The kinds of entity this world can spawn. */
    private static final Map<Class<?>, Function<Location, StandinEntity>> KINDS = Map.of(
        ArmorStand.class, StandinArmorStand::new);

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        // Only armour stands can be spawned and any other class throws, whereas Bukkit spawns most
        // entity classes.
        Function<Location, StandinEntity> kind = KINDS.get(clazz);
        if (kind == null) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        Location at = location.clone();
        at.setWorld(this);
        T entity = clazz.cast(kind.apply(at));
        if (function != null) {
            function.accept(entity);
        }
        entities.add(entity);
        return entity;
    }

    /** The live entities spawned in this world (players not included). */
    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid());
        return List.copyOf(entities);
    }

    // ---- creation settings, blocks, generation, saving ----

    /** The height of the grass floor that is the server's own terrain, laid where the world has no generator. */
    public static final int FLOOR_Y = 63;
    private static final StandinBlockData AIR = StandinBlockData.of(org.bukkit.Material.AIR);
    private static final String BLOCKS_FILE = "region/blocks.txt";

    private record Pos(int x, int y, int z) {}

    private final java.util.Map<Pos, StandinBlockData> blocks = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Pos, org.bukkit.loot.LootTable> lootTables = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Set<Long> generatedChunks = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private Environment environment = Environment.NORMAL;
    private org.bukkit.WorldType worldType = org.bukkit.WorldType.NORMAL;
    private org.bukkit.generator.ChunkGenerator generator;
    private long seed;
    private boolean generateStructures = true;

    /** A world made from a creator's settings in folder; blocks saved there before are loaded back. */
    public StandinWorld(org.bukkit.WorldCreator creator, File folder) {
        this(creator.name(), folder);
        this.environment = creator.environment();
        this.worldType = creator.type();
        this.generator = creator.generator();
        this.seed = creator.seed();
        this.generateStructures = creator.generateStructures();
        try {
            java.nio.file.Files.writeString(new File(folder, "session.lock").toPath(), "\u2603");
            java.nio.file.Path saved = new File(folder, BLOCKS_FILE).toPath();
            if (java.nio.file.Files.exists(saved)) {
                for (String line : java.nio.file.Files.readAllLines(saved)) {
                    String[] f = line.split(" ");
                    if (f[0].equals("chunk")) {
                        generatedChunks.add(Long.parseLong(f[1]));
                    } else {
                        blocks.put(new Pos(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])),
                            StandinBlockData.parse(f[3]));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Writes the world's generated chunks and blocks to its folder. */
    public void save() {
        List<String> lines = new java.util.ArrayList<>();
        generatedChunks.forEach(c -> lines.add("chunk " + c));
        blocks.forEach((p, d) -> lines.add(p.x() + " " + p.y() + " " + p.z() + " " + d.getAsString()));
        try {
            File file = new File(folder, BLOCKS_FILE);
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), lines);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Called when the server unloads the world: saves if asked and releases the folder lock. */
    void unloaded(boolean save) {
        if (save) {
            save();
        }
        new File(folder, "session.lock").delete();
    }

    @Override public Environment getEnvironment() { return environment; }
    @Override public org.bukkit.WorldType getWorldType() { return worldType; }
    @Override public boolean canGenerateStructures() { return generateStructures; }
    @Override public org.bukkit.generator.ChunkGenerator getGenerator() { return generator; }
    /**
     * The spawn is always one block above the floor at (0.5, 64, 0.5); a Bukkit world keeps a
     * spawn that can be moved.
     */
    @Override public org.bukkit.Location getSpawnLocation() { return new org.bukkit.Location(this, 0.5, FLOOR_Y + 1, 0.5); }
    @Override public StandinBlock getBlockAt(int x, int y, int z) { return new StandinBlock(this, x, y, z); }

    @Override
    public StandinBlock getBlockAt(org.bukkit.Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    StandinBlockData dataAt(int x, int y, int z) {
        generate(x >> 4, z >> 4);
        return blocks.getOrDefault(new Pos(x, y, z), AIR);
    }

    void setData(int x, int y, int z, StandinBlockData data) {
        generate(x >> 4, z >> 4);
        Pos pos = new Pos(x, y, z);
        StandinBlockData old = blocks.getOrDefault(pos, AIR);
        if (data.getMaterial().isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, data);
        }
        if (old.getMaterial() != data.getMaterial()) {
            lootTables.remove(pos);
            signText.remove(pos);
        }
    }

    org.bukkit.loot.LootTable lootTableAt(int x, int y, int z) { return lootTables.get(new Pos(x, y, z)); }

    void setLootTable(int x, int y, int z, org.bukkit.loot.LootTable table) {
        if (table == null) {
            lootTables.remove(new Pos(x, y, z));
        } else {
            lootTables.put(new Pos(x, y, z), table);
        }
    }

    /**
     * Makes a chunk the first time it is touched: the server's floor where there is no generator or the generator
     * asks for the server's noise, then the generator's own stages.
     */
    private void generate(int chunkX, int chunkZ) {
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        if (!generatedChunks.add(key)) {
            return;
        }
        org.bukkit.generator.ChunkGenerator.ChunkData data = (x, y, z, material) -> {
            Pos pos = new Pos(chunkX * 16 + (x & 15), y, chunkZ * 16 + (z & 15));
            if (material.isAir()) {
                blocks.remove(pos);
            } else {
                blocks.put(pos, StandinBlockData.of(material));
            }
        };
        // Of the generator's should-generate flags only shouldGenerateNoise is read, and neither
        // its populators nor a vanilla surface, caves or decorations ever run, unlike Bukkit.
        if (generator == null || generator.shouldGenerateNoise()) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    data.setBlock(x, FLOOR_Y, z, org.bukkit.Material.GRASS_BLOCK);
                }
            }
        }
        if (generator != null) {
            java.util.Random random = new java.util.Random(seed ^ key);
            generator.generateNoise(this, random, chunkX, chunkZ, data);
            generator.generateSurface(this, random, chunkX, chunkZ, data);
            generator.generateBedrock(this, random, chunkX, chunkZ, data);
            generator.generateCaves(this, random, chunkX, chunkZ, data);
        }
    }

    @Override
    public java.util.Collection<org.bukkit.entity.Entity> getNearbyEntities(org.bukkit.Location location, double x,
                                                                          double y, double z) {
        // Entities are tested by their location point against the box of half-widths x, y and z;
        // Bukkit tests their bounding boxes, so a large entity can count there but not here.
        return java.util.stream.Stream.concat(getPlayers().stream(), getEntities().stream()).filter(p -> {
                org.bukkit.Location l = p.getLocation();
                return Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z;
            }).map(p -> (org.bukkit.entity.Entity) p).toList();
    }

    @Override
    public void spawnParticle(org.bukkit.Particle particle, org.bukkit.Location location, int count, double offsetX,
                              double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null, false);
    }

    private final List<StandinParticle> particles = new CopyOnWriteArrayList<>();

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data, boolean force) {
        // The particle is only recorded and never shown to players, unlike Bukkit.
        particles.add(new StandinParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, data, force));
    }

    /** The particles spawned in this world, in order. */
    public List<StandinParticle> getParticles() { return List.copyOf(particles); }

    public void clearParticles() { particles.clear(); }

    // ---- sign text ----

    private final java.util.Map<Pos, java.util.List<net.kyori.adventure.text.Component>> signText =
        new java.util.concurrent.ConcurrentHashMap<>();

    /** The four lines of the sign at the position (blank when none were written). */
    java.util.List<net.kyori.adventure.text.Component> signTextAt(int x, int y, int z) {
        return signText.getOrDefault(new Pos(x, y, z),
            java.util.Collections.nCopies(4, net.kyori.adventure.text.Component.empty()));
    }

    void setSignText(int x, int y, int z, java.util.List<net.kyori.adventure.text.Component> lines) {
        signText.put(new Pos(x, y, z), java.util.List.copyOf(lines));
    }
}
