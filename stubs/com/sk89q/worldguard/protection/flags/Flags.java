// Stand-in for the WorldGuard API (a plug-in no registry serves): the built-in flags.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag BUILD = new StateFlag("build");
    public static final StateFlag INTERACT = new StateFlag("interact");
    public static final StateFlag PVP = new StateFlag("pvp");

    private Flags() {}
}
