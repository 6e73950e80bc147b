package dev.garlero.async.testplugin;

import dev.garlero.core.LoPlugin;

/** A plug-in with no features of its own, that owns the tasks and listeners of the tests. */
public class HostPlugin extends LoPlugin {
}
