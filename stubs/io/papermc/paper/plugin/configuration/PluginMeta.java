// Stand-in for the Paper API (no registry serves it): what a plug-in's description file (plugin.yml) says.
package io.papermc.paper.plugin.configuration;

import java.util.List;

public interface PluginMeta {
    String getVersion();
    /** The "author" and then the "authors" of the description. */
    List<String> getAuthors();
}
