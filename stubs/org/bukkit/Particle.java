// Stand-in for the Bukkit API (no registry serves it): particle types, one a line; DUST takes DustOptions.
package org.bukkit;

public enum Particle {
    FLAME,
    DUST,
    HEART,
    CRIT,
    END_ROD,
    SMOKE,
    CLOUD,
    EXPLOSION,
    PORTAL,
    NOTE,
    HAPPY_VILLAGER,
    WITCH,
    ENCHANT,
    ;

    public Class<?> getDataType() { return this == DUST ? DustOptions.class : Void.class; }

    /** Colour and size of a DUST particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            // Bukkit rejects a null colour with IllegalArgumentException; this stub keeps it.
            this.color = color;
            this.size = size;
        }

        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
