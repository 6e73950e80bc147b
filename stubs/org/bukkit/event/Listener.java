// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.event;

public interface Listener {}
