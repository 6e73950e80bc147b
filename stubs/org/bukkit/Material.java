// Stand-in for the Bukkit API (no registry serves it): the item and block types that the library and its tests
// use, one a line; add constants as they are needed.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    STONE,
    GRASS_BLOCK,
    DIRT,
    COBBLESTONE,
    BEDROCK,
    SAND,
    GRAVEL,
    GLASS,
    OAK_LOG,
    OAK_PLANKS,
    OAK_STAIRS,
    STONE_STAIRS,
    OAK_DOOR,
    OAK_SIGN,
    CHEST,
    TRAPPED_CHEST,
    BARREL,
    HOPPER,
    FURNACE,
    DISPENSER,
    RAIL,
    POWERED_RAIL,
    WHITE_WOOL,
    RED_WOOL,
    GREEN_WOOL,
    BLUE_WOOL,
    GRAY_STAINED_GLASS_PANE,
    BLACK_STAINED_GLASS_PANE,
    TORCH,
    GOLD_BLOCK,
    DIAMOND_BLOCK,
    IRON_BLOCK,
    BARRIER,
    WATER,
    LAVA,
    DIAMOND,
    EMERALD,
    GOLD_INGOT,
    IRON_INGOT,
    ARROW,
    PAPER,
    BOOK,
    WRITABLE_BOOK,
    WRITTEN_BOOK,
    APPLE,
    BREAD,
    DIAMOND_SWORD,
    IRON_SWORD,
    DIAMOND_PICKAXE,
    BOW,
    LEATHER_HELMET,
    LEATHER_CHESTPLATE,
    PLAYER_HEAD,
    NAME_TAG,
    COMPASS,
    CLOCK,
    ANVIL,
    ;

    /** Blocks that are not also plain items, as far as this list goes. */
    public boolean isBlock() {
        return ordinal() <= ANVIL.ordinal() && switch (this) {
            case DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, ARROW, PAPER, BOOK, WRITABLE_BOOK, WRITTEN_BOOK, APPLE, BREAD,
                 DIAMOND_SWORD, IRON_SWORD, DIAMOND_PICKAXE, BOW, LEATHER_HELMET, LEATHER_CHESTPLATE, NAME_TAG,
                 COMPASS, CLOCK -> false;
            default -> true;
        };
    }

    public boolean isAir() { return this == AIR; }

    public boolean isItem() { return this != AIR && this != WATER && this != LAVA; }

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }

    /** By name or "minecraft:" key, case-insensitive; null when unknown. */
    public static Material matchMaterial(String name) {
        // Bukkit removes the "minecraft:" prefix only in lower case, before upper-casing, and
        // deletes characters other than letters, digits and underscores. So "diamond!" matches
        // DIAMOND there but gives null here.
        String n = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (n.startsWith("MINECRAFT:")) {
            n = n.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
