// Stand-in for the WorldGuard API (a plug-in no registry serves): a named region setting with values of type T.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
