// Stand-in for the Bukkit API (no registry serves it): the map that declares knownCommands; standin.StandinCommandMap extends it.
package org.bukkit.command;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SimpleCommandMap implements CommandMap {
    /** Read by reflection by plug-ins that unregister commands, as on the server. */
    protected final Map<String, Command> knownCommands = new LinkedHashMap<>();
}
