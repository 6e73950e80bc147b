package dev.garlero.utils.testplugin;

import dev.garlero.core.LoPlugin;

/** A plug-in with no content of its own, which the message, title, boss bar and sound tests run in. */
public class TextPlugin extends LoPlugin {
}
