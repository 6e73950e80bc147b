package dev.garlero.packets;

/**
 * Lists commonly used Minecraft packet types for convenience.
 * <p>Not meant to be exhaustive,  just the most useful ones for
 * server coders working with Bukkit/Paper/Folia.</p>
 */
public enum PacketType {

    // === Clientbound ===
    ADD_ENTITY,
    REMOVE_ENTITIES,
    SET_ENTITY_DATA,
    TELEPORT_ENTITY,
    MOVE_ENTITY,
    ROTATE_HEAD,
    SET_ENTITY_MOTION,
    ANIMATE,

    // === Blocks ===
    BLOCK_UPDATE,
    SECTION_BLOCKS_UPDATE,
    BLOCK_ENTITY_DATA,

    // === Inventory ===
    CONTAINER_SET_CONTENT,
    CONTAINER_SET_SLOT,
    SET_EQUIPMENT,

    // === World ===
    SOUND,
    LEVEL_PARTICLES,

    // === Chat ===
    SYSTEM_CHAT,
    PLAYER_CHAT,
    SET_ACTION_BAR_TEXT,
    SET_TITLE_TEXT,
    SET_SUBTITLE_TEXT,

    // === Scoreboard ===
    SET_PLAYER_TEAM,
    SET_SCORE,
    SET_DISPLAY_OBJECTIVE,

    // === Player ===
    SET_HEALTH,
    SET_EXPERIENCE,
    PLAYER_ABILITIES,
    PLAYER_POSITION,

    // === Server ===
    SET_CAMERA,
    SET_TIME,
    GAME_EVENT,

    // === Serverbound ===
    MOVE_PLAYER,
    INTERACT,
    USE_ITEM,
    PLAYER_ACTION,
    CONTAINER_CLICK,
    CONTAINER_CLOSE,
    CHAT,
    CHAT_COMMAND,
    CLIENT_INFORMATION,
    CUSTOM_PAYLOAD;

    /**
     * Returns true if this is a clientbound packet.
     */
    public boolean isClientbound() {
        // This relies on declaration order. Every constant above MOVE_PLAYER counts as
        // clientbound, so new clientbound types must go above it and serverbound ones below it.
        return ordinal() < MOVE_PLAYER.ordinal();
    }

    /**
     * Returns true if this is a serverbound packet.
     */
    public boolean isServerbound() {
        // Each constant is exactly one of the two directions. No value counts as both.
        return !isClientbound();
    }
}
