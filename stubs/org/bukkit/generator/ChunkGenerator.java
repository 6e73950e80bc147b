// Stand-in for the Bukkit API (no registry serves it): a plug-in's world generator. The stand-in server calls the
// generate* stages for each new chunk; where shouldGenerateNoise() is true it lays its own plain floor first.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Material;

public abstract class ChunkGenerator {

    /** The blocks of one 16x16 chunk column, in chunk-relative x and z. */
    public interface ChunkData {
        void setBlock(int x, int y, int z, Material material);
    }

    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public void generateSurface(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public void generateBedrock(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public void generateCaves(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}

    public boolean shouldGenerateNoise() { return false; }
    public boolean shouldGenerateSurface() { return false; }
    public boolean shouldGenerateBedrock() { return false; }
    public boolean shouldGenerateCaves() { return false; }
    public boolean shouldGenerateDecorations() { return false; }
    public boolean shouldGenerateMobs() { return false; }
    public boolean shouldGenerateStructures() { return false; }
}
