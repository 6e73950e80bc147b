// Stand-in for the WorldEdit API (a plug-in no registry serves): WorldEdit's view of a world.
package com.sk89q.worldedit.world;

public interface World {
    String getName();
}
