/*
 * Keeps per-player GUI state in memory, keyed first by player UUID and then by a GUI id string. It
 * moves that state to and from one Java-serialized file per player in a gui-states folder under
 * the plugin's data folder. saveState, loadState, getOrCreate, removeState and clearStates touch
 * only the in-memory maps; nothing reaches disk until saveAll or cleanup runs. loadAll reads the
 * files back and replaces the in-memory map of each player whose file it reads. Both levels of map
 * are concurrent, so entries can be read and written from different threads.
 */
package dev.garlero.gui.state;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Manages GUI state for players across sessions.
 */
public class GUIStateManager {
    private final Plugin plugin;
    private final Map<UUID, Map<String, GUIState>> playerStates = new ConcurrentHashMap<>();
    private final Path stateFolder;

    /**
     * Creates a new GUI state manager.
     */
    public GUIStateManager(Plugin plugin) {
        this.plugin = plugin;
        // The folder is resolved once. A failure to create it is only logged, and later saveAll
        // and loadAll calls then log their own IO failures per file or for the listing.
        this.stateFolder = plugin.getDataFolder().toPath().resolve("gui-states");
        try {
            Files.createDirectories(stateFolder);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to create GUI state folder: " + e.getMessage());
        }
    }

    /**
     * Saves state for a player's GUI.
     */
    public void saveState(Player player, String guiId, GUIState state) {
        // The player's inner map is created on the first save; storing under an existing guiId
        // replaces the earlier state.
        Map<String, GUIState> states = playerStates.computeIfAbsent(
                player.getUniqueId(),
                k -> new ConcurrentHashMap<>()
        );
        states.put(guiId, state);
    }

    /**
     * Loads state for a player's GUI.
     */
    public GUIState loadState(Player player, String guiId) {
        // Returns null both when the player has no states at all and when this guiId has none.
        Map<String, GUIState> states = playerStates.get(player.getUniqueId());
        if (states == null) {
            return null;
        }
        return states.get(guiId);
    }

    /**
     * Gets or creates state for a player's GUI.
     */
    public GUIState getOrCreate(Player player, String guiId) {
        GUIState state = loadState(player, guiId);
        if (state == null) {
            // The fresh state is stored at once, so later calls return the same object and it
            // reaches disk on the next saveAll.
            state = new GUIState(guiId);
            saveState(player, guiId, state);
        }
        return state;
    }

    /**
     * Removes state for a player's GUI.
     */
    public void removeState(Player player, String guiId) {
        Map<String, GUIState> states = playerStates.get(player.getUniqueId());
        if (states != null) {
            states.remove(guiId);
        }
    }

    /**
     * Clears all states for a player.
     */
    public void clearStates(Player player) {
        // Drops the whole inner map from memory only; a file already written by saveAll stays on
        // disk, and loadAll reads it back.
        playerStates.remove(player.getUniqueId());
    }

    /**
     * Saves all states to disk.
     */
    public void saveAll() {
        playerStates.forEach((uuid, states) -> {
            // Each player gets one file, named by UUID plus .dat and overwritten on each save.
            // writeObject needs every stored GUIState to be serializable; an IOException,
            // including a non-serializable state, is logged and skips only this player.
            Path playerFile = stateFolder.resolve(uuid.toString() + ".dat");
            try (ObjectOutputStream oos = new ObjectOutputStream(
                    new FileOutputStream(playerFile.toFile())
            )) {
                oos.writeObject(states);
            } catch (IOException e) {
                plugin.getLogger().warning("Failed to save GUI states for " + uuid + ": " + e.getMessage());
            }
        });
    }

    /**
     * Loads all states from disk.
     */
    @SuppressWarnings("unchecked")
    public void loadAll() {
        try (Stream<Path> files = Files.list(stateFolder)) {
            files
                    .filter(path -> path.toString().endsWith(".dat"))
                    .forEach(path -> {
                        String fileName = path.getFileName().toString();
                        // Strips the four-character .dat suffix. A name that is not a valid UUID
                        // makes fromString throw, which the catch below logs so the other files
                        // still load.
                        String uuidStr = fileName.substring(0, fileName.length() - 4);
                        try {
                            UUID uuid = UUID.fromString(uuidStr);
                            try (ObjectInputStream ois = new ObjectInputStream(
                                    new FileInputStream(path.toFile())
                            )) {
                                Map<String, GUIState> states = (Map<String, GUIState>) ois.readObject();
                                // Copying into a ConcurrentHashMap keeps the inner map concurrent
                                // whatever map type the file held. It also replaces any state
                                // already in memory for that player.
                                playerStates.put(uuid, new ConcurrentHashMap<>(states));
                            }
                        } catch (Exception e) {
                            plugin.getLogger().warning("Failed to load GUI states from " + fileName + ": " + e.getMessage());
                        }
                    });
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to list GUI state files: " + e.getMessage());
        }
    }

    /**
     * Cleanup and save all states.
     */
    public void cleanup() {
        // Saving must come first, since clearing empties the maps that saveAll writes.
        saveAll();
        playerStates.clear();
    }
}
