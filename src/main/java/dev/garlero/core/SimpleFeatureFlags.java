/*
 * Keeps the set of enabled feature names without regard to case, starting with none enabled.
 * Mutators return the instance for chaining, and ifEnabled and ifDisabled run an action depending
 * on whether the name is in the set.
 */
package dev.garlero.core;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SimpleFeatureFlags {
    
    private final Set<String> enabledFeatures = new HashSet<>();
    
    private SimpleFeatureFlags() {}
    
    public static SimpleFeatureFlags create() {
        return new SimpleFeatureFlags();
    }
    
    public SimpleFeatureFlags enable(String feature) {
        // Names are lower-cased with Locale.ROOT so that "PvP" and "pvp" are the same feature
        // under any default locale; a null name throws NullPointerException.
        enabledFeatures.add(feature.toLowerCase(Locale.ROOT));
        return this;
    }
    
    public SimpleFeatureFlags disable(String feature) {
        enabledFeatures.remove(feature.toLowerCase(Locale.ROOT));
        return this;
    }
    
    public boolean isEnabled(String feature) {
        return enabledFeatures.contains(feature.toLowerCase(Locale.ROOT));
    }
    
    public void ifEnabled(String feature, Runnable action) {
        if (isEnabled(feature)) {
            action.run();
        }
    }
    
    public void ifDisabled(String feature, Runnable action) {
        if (!isEnabled(feature)) {
            action.run();
        }
    }
    
    public Set<String> getEnabled() {
        // Returns a separate copy that holds the lower-cased forms of the names.
        return new HashSet<>(enabledFeatures);
    }
    
    public void clear() {
        enabledFeatures.clear();
    }
}
