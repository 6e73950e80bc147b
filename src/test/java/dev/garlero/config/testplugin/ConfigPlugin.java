package dev.garlero.config.testplugin;

import dev.garlero.core.LoPlugin;

/** A plug-in with no content of its own, whose data folder the config tests write to. */
public class ConfigPlugin extends LoPlugin {
}
