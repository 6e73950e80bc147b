// Stand-in for the Bukkit API (no registry serves it): makes structure templates.
package org.bukkit.structure;

public interface StructureManager {
    Structure createStructure();
}
