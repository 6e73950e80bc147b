// Stand-in for the WorldGuard API (a plug-in no registry serves): a flag that allows or denies.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public StateFlag(String name) {
        super(name);
    }

    public enum State {
        ALLOW,
        DENY
    }
}
