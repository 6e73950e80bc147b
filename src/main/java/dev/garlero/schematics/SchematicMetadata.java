package dev.garlero.schematics;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

/**
 * Schematic metadata including difficulty and tags.
 * 
 */
public record SchematicMetadata(
    String name,
    String author,
    double difficulty,
    Set<String> tags,
    Instant created,
    int version
) {
    /**
     * Creates metadata with default timestamp.
     * 
     * @param name schematic name
     * @param author author name
     * @param difficulty difficulty (0.0 - 1.0)
     * @param tags categorization tags
     * @param version schematic version
     */
    public SchematicMetadata(String name, String author, double difficulty, Set<String> tags, int version) {
        // created is set to the moment this constructor runs.
        this(name, author, difficulty, tags, Instant.now(), version);
    }
    
    /**
     * Creates a metadata builder.
     * 
     * @return builder instance
     */
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Metadata builder.
     */
    public static final class Builder {
        /**
         * These defaults apply to every SchematicBuilder until its setters override them.
         */
        private String name = "unnamed";
        private String author = "unknown";
        private double difficulty = 0.5;
        private Set<String> tags = new HashSet<>();
        /**
         * Captured when the builder is created, not when build is called.
         */
        private Instant created = Instant.now();
        private int version = 1;
        
        /**
         * Sets the schematic name.
         * 
         * @param name schematic name
         * @return builder instance
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }
        
        /**
         * Sets the author.
         * 
         * @param author author name
         * @return builder instance
         */
        public Builder author(String author) {
            this.author = author;
            return this;
        }
        
        /**
         * Sets the difficulty, clamped to 0.0 - 1.0.
         * 
         * @param difficulty difficulty (0.0 - 1.0)
         * @return builder instance
         */
        public Builder difficulty(double difficulty) {
            // Clamped into range, e.g. -0.2 becomes 0.0 and 1.3 becomes 1.0. NaN passes through
            // unchanged, because Math.min and Math.max return NaN for it.
            this.difficulty = Math.max(0, Math.min(1, difficulty));
            return this;
        }
        
        /**
         * Adds a tag.
         * 
         * @param tag tag string
         * @return builder instance
         */
        public Builder addTag(String tag) {
            this.tags.add(tag);
            return this;
        }
        
        /**
         * Sets all tags.
         * 
         * @param tags tag set
         * @return builder instance
         */
        public Builder tags(Set<String> tags) {
            // Copied, so later changes to the caller's set do not affect this builder. Passing a
            // null set throws NullPointerException.
            this.tags = new HashSet<>(tags);
            return this;
        }
        
        /**
         * Sets creation timestamp.
         * 
         * @param created creation instant
         * @return builder instance
         */
        public Builder created(Instant created) {
            this.created = created;
            return this;
        }
        
        /**
         * Sets version.
         * 
         * @param version schematic version
         * @return builder instance
         */
        public Builder version(int version) {
            this.version = version;
            return this;
        }
        
        /**
         * Builds the metadata.
         * 
         * @return metadata instance
         */
        public SchematicMetadata build() {
            // Set.copyOf gives the record an unmodifiable set and throws on null tags. The
            // builder's own set is not shared, so the builder can be reused.
            return new SchematicMetadata(name, author, difficulty, Set.copyOf(tags), created, version);
        }
    }
}
