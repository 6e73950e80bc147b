// Stand-in for the Bukkit API (no registry serves it): an entity attribute; the server's are in Registry.ATTRIBUTE.
package org.bukkit.attribute;

import org.bukkit.Keyed;

public interface Attribute extends Keyed {
}
