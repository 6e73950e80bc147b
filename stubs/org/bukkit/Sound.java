// Stand-in for the Bukkit API (no registry serves it): the game's sounds that the library and its tests use, one a
// line; add constants as they are needed.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    UI_BUTTON_CLICK,
}
