// Stand-in for the WorldGuard API (a plug-in no registry serves): a region with an id, a priority, owners, members
// and flags; subclasses give its shape.
package com.sk89q.worldguard.protection.regions;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;

public abstract class ProtectedRegion {
    private final String id;
    private int priority;
    private final DefaultDomain owners = new DefaultDomain();
    private final DefaultDomain members = new DefaultDomain();
    private final Map<Flag<?>, Object> flags = new ConcurrentHashMap<>();

    /** Ids are kept in lower case. */
    protected ProtectedRegion(String id) {
        // Any id is taken here, while WorldGuard's constructor throws IllegalArgumentException for
        // an id that fails its validity check.
        this.id = id.toLowerCase(Locale.ROOT);
    }

    public String getId() { return id; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public DefaultDomain getOwners() { return owners; }
    public DefaultDomain getMembers() { return members; }

    /** Sets the flag's value here; null removes it. */
    public <V> void setFlag(Flag<V> flag, V value) {
        if (value == null) {
            flags.remove(flag);
        } else {
            flags.put(flag, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <V> V getFlag(Flag<V> flag) { return (V) flags.get(flag); }

    public abstract BlockVector3 getMinimumPoint();
    public abstract BlockVector3 getMaximumPoint();
    public abstract boolean contains(BlockVector3 position);
}
