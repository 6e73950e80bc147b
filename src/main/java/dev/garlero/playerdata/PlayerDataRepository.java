package dev.garlero.playerdata;

import java.util.UUID;

/**
 * Persistence strategy for typed player data.
 */
public interface PlayerDataRepository<T extends PlayerData> {

    /**
     * Loads player data from storage.
     *
     * @param playerId The player's UUID
     * @return The data, or null if not found
     */
    T load(UUID playerId);

    /**
     * Saves player data to storage.
     *
     * @param data The data to save
     */
    void save(T data);

    /**
     * Deletes player data from storage.
     *
     * @param playerId The player's UUID
     */
    void delete(UUID playerId);

    /**
     * Checks if data exists for a player.
     *
     * @param playerId The player's UUID
     * @return true if data exists
     */
    boolean exists(UUID playerId);
}
