/*
 * Overrides the dependencies hook to add one library for each comma-separated URL; with the
 * property unset, it adds none.
 */
package dev.garlero.core.testplugin;

import dev.garlero.core.LoPlugin;
import dev.garlero.core.dependency.DependencyManager;

/** A plug-in under test; the runtime libraries it asks for come from a system property. */
public class TestPlugin extends LoPlugin {

    @Override
    @SuppressWarnings("removal")
    protected void dependencies(DependencyManager manager) {
        String libs = System.getProperty("garlero.test.libs");
        if (libs != null) {
            for (String url : libs.split(",")) {
                // The file name is the text after the last slash. With no slash, -1 + 1 = 0 keeps
                // the whole entry.
                manager.addUrl(url, url.substring(url.lastIndexOf('/') + 1));
            }
        }
    }
}
