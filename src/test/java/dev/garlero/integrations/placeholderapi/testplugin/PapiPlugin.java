package dev.garlero.integrations.placeholderapi.testplugin;

import dev.garlero.core.LoPlugin;

/** A plug-in with no content of its own, described by the plugin.yml beside it, that serves placeholders. */
public class PapiPlugin extends LoPlugin {
}
