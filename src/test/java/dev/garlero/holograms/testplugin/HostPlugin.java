package dev.garlero.holograms.testplugin;

import dev.garlero.core.LoPlugin;

/** A plug-in with no features of its own, that owns the holograms, NPCs and packet listeners of the tests. */
public class HostPlugin extends LoPlugin {
}
