package dev.garlero.worlds.testplugin;

import dev.garlero.core.LoPlugin;

/** The plug-in the world, schematic, region, teleport and animation tests run under. */
public class WorldsTestPlugin extends LoPlugin {
}
