package dev.garlero.worlds;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.jetbrains.annotations.NotNull;

/**
 * A lightweight void world generator.
 * Generates no noise, surface, bedrock, caves, decorations, mobs or structures.
 * 
 * <p>Example usage:</p>
 * <pre>{@code
 * WorldCreator creator = new WorldCreator("void_world");
 * creator.generator(new VoidGenerator());
 * World world = creator.createWorld();
 * }</pre>
 */
public class VoidGenerator extends ChunkGenerator {
    
    /**
     * Gets a new instance of the void generator.
     * 
     * @return A new void generator instance
     */
    public static VoidGenerator getGenerator() {
        // Each call returns a fresh instance; the generator keeps no state.
        return new VoidGenerator();
    }
    
    /**
     * No blocks are placed in ChunkData, so each generated chunk is left empty.
     */
    @Override
    public void generateNoise(@NotNull WorldInfo worldInfo, @NotNull Random random, int chunkX, int chunkZ, @NotNull ChunkData chunkData) {
        // Empty implementation
    }
    
    @Override
    public void generateSurface(@NotNull WorldInfo worldInfo, @NotNull Random random, int chunkX, int chunkZ, @NotNull ChunkData chunkData) {
        // Empty implementation
    }
    
    @Override
    public void generateBedrock(@NotNull WorldInfo worldInfo, @NotNull Random random, int chunkX, int chunkZ, @NotNull ChunkData chunkData) {
        // Empty implementation
    }
    
    @Override
    public void generateCaves(@NotNull WorldInfo worldInfo, @NotNull Random random, int chunkX, int chunkZ, @NotNull ChunkData chunkData) {
        // Empty implementation
    }
    
    /**
     * Returning false here and in the other should* methods stops the server running its own
     * version of that stage. Together with the empty hooks, chunks end up void.
     */
    @Override
    public boolean shouldGenerateNoise() {
        return false;
    }
    
    @Override
    public boolean shouldGenerateSurface() {
        return false;
    }
    
    @Override
    public boolean shouldGenerateBedrock() {
        return false;
    }
    
    @Override
    public boolean shouldGenerateCaves() {
        return false;
    }
    
    /**
     * Decorations, mobs and structures are also off, so nothing is populated after the terrain
     * stages.
     */
    @Override
    public boolean shouldGenerateDecorations() {
        return false;
    }
    
    @Override
    public boolean shouldGenerateMobs() {
        return false;
    }
    
    @Override
    public boolean shouldGenerateStructures() {
        return false;
    }
}
