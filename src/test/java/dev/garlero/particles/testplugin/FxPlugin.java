package dev.garlero.particles.testplugin;

import dev.garlero.core.LoPlugin;

/** A plug-in with no content of its own, which the particle, sidebar, debug and TPS tests run in. */
public class FxPlugin extends LoPlugin {
}
