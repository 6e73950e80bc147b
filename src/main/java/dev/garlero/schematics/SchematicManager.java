/*
 * Stores schematics as gzip-compressed JSON files named <name>.lpschem in a schematics folder
 * under the plugin's data folder, with a Caffeine cache of recently used schematics in front. save
 * and load do their file work off the calling thread and share the cache with delete and
 * clearCache. serializeSchematic and deserializeSchematic convert between a Schematic and the JSON
 * tree. Every name-to-file mapping goes through resolveSchematicFile, which keeps the path inside
 * the folder.
 */
package dev.garlero.schematics;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import dev.garlero.core.LoPlugin;
import dev.garlero.physics.Vec3;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * Manages loading and saving of schematic files.
 * 
 * <pre>{@code
 * SchematicManager manager = new SchematicManager(plugin);
 * 
 * // Save schematic
 * manager.save(schematic).join();
 * 
 * // Load schematic
 * Schematic schem = manager.load("BossRoom").get();
 * }</pre>
 * 
 */
public final class SchematicManager {
    
    /**
     * Pretty printing only adds whitespace to the JSON before it is compressed; the same instance
     * also turns the tag set into a JSON array and back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    private final LoPlugin plugin;
    private final Path schematicsFolder;
    /**
     * Keyed by schematic name; it holds at most 50 entries and drops any entry not read or written
     * for 10 minutes, so a load after that reads the file again.
     */
    private final Cache<String, Schematic> cache;
    
    /**
     * Creates a schematic manager.
     * 
     * @param plugin plugin instance
     */
    public SchematicManager(LoPlugin plugin) {
        this.plugin = plugin;
        // Relative to the data folder; resolveSchematicFile makes it absolute and normalised on
        // each call.
        this.schematicsFolder = plugin.getDataFolder().toPath().resolve("schematics");
        this.cache = Caffeine.newBuilder()
                .maximumSize(50)
                .expireAfterAccess(10, TimeUnit.MINUTES)
                .build();
        
        // A failure here is only logged, so the manager is still built, and later saves or loads
        // into the missing folder fail inside their futures.
        try {
            Files.createDirectories(schematicsFolder);
        } catch (IOException e) {
            plugin.loLogger().error("Failed to create schematics folder", e);
        }
    }
    
    /**
     * Saves a schematic to file asynchronously.
     * 
     * @param schematic schematic to save
     * @return future that completes when saved
     */
    public CompletableFuture<Void> save(Schematic schematic) {
        // runAsync without an executor runs the write on the common fork-join pool, and an
        // exception in the body completes the returned future exceptionally instead of reaching
        // the caller.
        return CompletableFuture.runAsync(() -> {
            String name = schematic.getMetadata().name();
            // The file comes from the metadata name, so two schematics with the same name write
            // the same file and the later save replaces the earlier one.
            Path file = resolveSchematicFile(name);
            
            // Resources close in reverse order (writer, then gzip, then file), which finishes the
            // gzip stream; the cache put and log below run before that close.
            try (OutputStream fos = Files.newOutputStream(file);
                 GZIPOutputStream gzos = new GZIPOutputStream(fos);
                 Writer writer = new OutputStreamWriter(gzos)) {
                
                JsonObject json = serializeSchematic(schematic);
                GSON.toJson(json, writer);
                
                // Reached only if serialising and writing did not throw, so a failed save does not
                // put the schematic in the cache.
                cache.put(name, schematic);
                plugin.loLogger().info("Saved schematic: " + name);
                
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to save schematic: " + name, e);
            }
        });
    }
    
    /**
     * Loads a schematic from file asynchronously.
     * 
     * @param name schematic name
     * @return future containing schematic
     */
    public CompletableFuture<Schematic> load(String name) {
        // A hit comes back in an already completed future without touching the disk; this key is
        // the name as passed, while save stores under the metadata name.
        Schematic cached = cache.getIfPresent(name);
        if (cached != null) {
            return CompletableFuture.completedFuture(cached);
        }
        
        return CompletableFuture.supplyAsync(() -> {
            Path file = resolveSchematicFile(name);
            
            // Thrown inside supplyAsync, so the caller sees it as an exceptional completion of the
            // future, wrapped in a CompletionException by join.
            if (!Files.exists(file)) {
                throw new IllegalArgumentException("Schematic not found: " + name);
            }
            
            try (InputStream fis = Files.newInputStream(file);
                 GZIPInputStream gzis = new GZIPInputStream(fis);
                 Reader reader = new InputStreamReader(gzis)) {
                
                // The body is read as a plain JsonObject tree; field names and types are checked
                // only as deserializeSchematic reads them.
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                Schematic schematic = deserializeSchematic(json);
                
                cache.put(name, schematic);
                return schematic;
                
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to load schematic: " + name, e);
            }
        });
    }
    
    /**
     * Deletes a schematic file.
     * 
     * @param name schematic name
     * @return true if deleted
     */
    public boolean delete(String name) {
        Path file = resolveSchematicFile(name);
        // The cached copy is dropped before the delete is tried, so it is gone even when the file
        // cannot be deleted.
        cache.invalidate(name);
        
        try {
            // Returns false when no file existed for that name.
            return Files.deleteIfExists(file);
        } catch (IOException e) {
            plugin.loLogger().error("Failed to delete schematic: " + name, e);
            return false;
        }
    }
    
    /**
     * Lists all available schematics.
     * 
     * @return list of schematic names
     */
    public List<String> list() {
        try (Stream<Path> files = Files.list(schematicsFolder)) {
            // Names come from removing every ".lpschem" from the file name, e.g. BossRoom.lpschem
            // gives BossRoom; the order is whatever the directory listing gives.
            return files
                    .filter(path -> path.toString().endsWith(".lpschem"))
                    .map(path -> path.getFileName().toString().replace(".lpschem", ""))
                    .toList();
        } catch (IOException e) {
            plugin.loLogger().error("Failed to list schematics", e);
            return List.of();
        }
    }
    
    /**
     * Clears the schematic cache.
     */
    public void clearCache() {
        cache.invalidateAll();
    }
    
    /**
     * Maps a name to <folder>/<name>.lpschem and rejects any name whose normalised path leaves the
     * folder. For example, BossRoom is accepted, while ../BossRoom resolves beside the folder and
     * throws IllegalArgumentException.
     */
    private Path resolveSchematicFile(String name) {
        Path base = schematicsFolder.toAbsolutePath().normalize();
        Path file = base.resolve(name + ".lpschem").normalize();
        if (!file.startsWith(base) || file.equals(base)) {
            throw new IllegalArgumentException("Invalid schematic name: " + name);
        }
        return file;
    }
    
    private JsonObject serializeSchematic(Schematic schematic) {
        JsonObject json = new JsonObject();
        // Number of the file layout, separate from the metadata version stored inside the metadata
        // object.
        json.addProperty("version", 1);
        
        // Metadata
        JsonObject meta = new JsonObject();
        SchematicMetadata metadata = schematic.getMetadata();
        meta.addProperty("name", metadata.name());
        meta.addProperty("author", metadata.author());
        meta.addProperty("difficulty", metadata.difficulty());
        meta.add("tags", GSON.toJsonTree(metadata.tags()));
        // Creation time is stored as epoch milliseconds, so anything finer in the Instant is
        // dropped and a loaded schematic keeps only millisecond precision.
        meta.addProperty("created", metadata.created().toEpochMilli());
        meta.addProperty("version", metadata.version());
        json.add("metadata", meta);
        
        // Size
        Vec3 size = schematic.getSize();
        JsonObject sizeObj = new JsonObject();
        sizeObj.addProperty("x", size.x());
        sizeObj.addProperty("y", size.y());
        sizeObj.addProperty("z", size.z());
        json.add("size", sizeObj);
        
        // Palette
        JsonArray palette = new JsonArray();
        // Each distinct BlockData gets the next id in the order the block map is iterated, and its
        // string form goes into the palette array at that same index; e.g. stone, dirt, stone
        // gives palette [stone, dirt] and ids 0, 1, 0.
        Map<BlockData, Integer> paletteMap = new HashMap<>();
        int id = 0;
        for (BlockData data : schematic.getBlocks().values()) {
            if (!paletteMap.containsKey(data)) {
                paletteMap.put(data, id++);
                palette.add(data.getAsString());
            }
        }
        json.add("palette", palette);
        
        // Blocks
        JsonArray blocks = new JsonArray();
        schematic.getBlocks().forEach((pos, data) -> {
            JsonObject block = new JsonObject();
            block.addProperty("x", pos.x());
            block.addProperty("y", pos.y());
            block.addProperty("z", pos.z());
            // Every value in this map was added to paletteMap in the loop above, so this lookup
            // finds an id for each block.
            block.addProperty("id", paletteMap.get(data));
            blocks.add(block);
        });
        json.add("blocks", blocks);
        
        // Markers
        JsonArray markers = new JsonArray();
        schematic.getMarkers().forEach(marker -> {
            JsonObject markerObj = new JsonObject();
            markerObj.addProperty("type", marker.type().name());
            markerObj.addProperty("name", marker.name());
            markerObj.addProperty("x", marker.position().x());
            markerObj.addProperty("y", marker.position().y());
            markerObj.addProperty("z", marker.position().z());
            markers.add(markerObj);
        });
        json.add("markers", markers);
        
        // Loot markers
        JsonArray lootMarkers = new JsonArray();
        schematic.getLootMarkers().forEach(lootMarker -> {
            JsonObject lootObj = new JsonObject();
            lootObj.addProperty("x", lootMarker.position().x());
            lootObj.addProperty("y", lootMarker.position().y());
            lootObj.addProperty("z", lootMarker.position().z());
            lootObj.addProperty("container", lootMarker.container().name());
            // Stored as the key's string form and read back through the string overload of
            // addLootMarker in deserializeSchematic.
            lootObj.addProperty("loot_table", lootMarker.lootTable().toString());
            lootMarkers.add(lootObj);
        });
        json.add("loot_markers", lootMarkers);
        
        return json;
    }
    
    private Schematic deserializeSchematic(JsonObject json) {
        // Parse metadata
        JsonObject meta = json.getAsJsonObject("metadata");
        Type setType = new TypeToken<Set<String>>() {}.getType();
        // The TypeToken keeps the generic Set<String> type, so Gson builds a set of strings from
        // the tags array.
        Set<String> tags = GSON.fromJson(meta.get("tags"), setType);
        
        // Files written before the metadata version was saved get the builder default of 1.
        SchematicMetadata.Builder metaBuilder = SchematicMetadata.builder()
                .name(meta.get("name").getAsString())
                .author(meta.get("author").getAsString())
                .difficulty(meta.get("difficulty").getAsDouble())
                .tags(tags)
                .created(Instant.ofEpochMilli(meta.get("created").getAsLong()));
        if (meta.has("version")) {
            metaBuilder.version(meta.get("version").getAsInt());
        }
        SchematicMetadata metadata = metaBuilder.build();
        
        // Parse size
        JsonObject sizeObj = json.getAsJsonObject("size");
        // Read as doubles because Vec3 is built from doubles; the numbers serializeSchematic wrote
        // come back with the same values.
        Vec3 size = new Vec3(
                sizeObj.get("x").getAsDouble(),
                sizeObj.get("y").getAsDouble(),
                sizeObj.get("z").getAsDouble()
        );
        
        // Parse palette
        JsonArray paletteArray = json.getAsJsonArray("palette");
        List<BlockData> palette = new ArrayList<>();
        for (JsonElement elem : paletteArray) {
            // Bukkit.createBlockData parses each string back into BlockData; list order matches
            // the ids serializeSchematic wrote.
            palette.add(Bukkit.createBlockData(elem.getAsString()));
        }
        
        // Build schematic
        SchematicBuilder builder = Schematic.builder()
                .metadata(metadata)
                .size(size);
        
        // Parse blocks
        JsonArray blocks = json.getAsJsonArray("blocks");
        for (JsonElement elem : blocks) {
            JsonObject block = elem.getAsJsonObject();
            Vec3 pos = new Vec3(
                    block.get("x").getAsDouble(),
                    block.get("y").getAsDouble(),
                    block.get("z").getAsDouble()
            );
            // The id indexes the palette list; an id outside it throws IndexOutOfBoundsException.
            BlockData data = palette.get(block.get("id").getAsInt());
            builder.setBlock(pos, data);
        }
        
        // Parse markers
        if (json.has("markers")) {
            JsonArray markers = json.getAsJsonArray("markers");
            for (JsonElement elem : markers) {
                JsonObject marker = elem.getAsJsonObject();
                // valueOf needs an exact constant name such as SPAWN; any other string throws
                // IllegalArgumentException.
                SchematicMarker.MarkerType type = SchematicMarker.MarkerType.valueOf(
                        marker.get("type").getAsString()
                );
                Vec3 pos = new Vec3(
                        marker.get("x").getAsDouble(),
                        marker.get("y").getAsDouble(),
                        marker.get("z").getAsDouble()
                );
                String name = marker.get("name").getAsString();
                builder.addMarker(type, pos, name);
            }
        }
        
        // Parse loot markers
        if (json.has("loot_markers")) {
            JsonArray lootMarkers = json.getAsJsonArray("loot_markers");
            for (JsonElement elem : lootMarkers) {
                JsonObject lootMarker = elem.getAsJsonObject();
                Vec3 pos = new Vec3(
                        lootMarker.get("x").getAsDouble(),
                        lootMarker.get("y").getAsDouble(),
                        lootMarker.get("z").getAsDouble()
                );
                // Same rule as the marker type: the string must be an exact Material constant
                // name, or valueOf throws IllegalArgumentException.
                Material container = Material.valueOf(
                        lootMarker.get("container").getAsString()
                );
                String lootTableStr = lootMarker.get("loot_table").getAsString();
                builder.addLootMarker(pos, container, lootTableStr);
            }
        }
        
        // The Schematic constructor copies the collected blocks and markers into immutable
        // collections, so the builder is not shared with the result.
        return builder.build();
    }
}
