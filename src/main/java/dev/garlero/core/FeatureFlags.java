/*
 * Holds the on/off state of each constant of one enum type in an EnumSet, starting with every
 * constant enabled or with none. enable, disable and their varargs forms change that set and
 * return the same instance for chaining, while the getters build separate sets from it.
 */
package dev.garlero.core;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class FeatureFlags<T extends Enum<T>> {
    
    private final Set<T> enabledFeatures;
    private final Class<T> enumClass;
    
    private FeatureFlags(Class<T> enumClass) {
        this.enumClass = enumClass;
        // allOf fills the set, which is why allDisabled has to clear it after construction.
        this.enabledFeatures = EnumSet.allOf(enumClass);
    }
    
    public static <T extends Enum<T>> FeatureFlags<T> allEnabled(Class<T> enumClass) {
        return new FeatureFlags<>(enumClass);
    }
    
    public static <T extends Enum<T>> FeatureFlags<T> allDisabled(Class<T> enumClass) {
        FeatureFlags<T> flags = new FeatureFlags<>(enumClass);
        flags.enabledFeatures.clear();
        return flags;
    }
    
    public FeatureFlags<T> enable(T feature) {
        enabledFeatures.add(feature);
        return this;
    }
    
    public FeatureFlags<T> disable(T feature) {
        enabledFeatures.remove(feature);
        return this;
    }
    
    public boolean isEnabled(T feature) {
        return enabledFeatures.contains(feature);
    }
    
    public boolean isDisabled(T feature) {
        return !isEnabled(feature);
    }
    
    @SafeVarargs
    public final FeatureFlags<T> enableAll(T... features) {
        for (T feature : features) {
            enable(feature);
        }
        return this;
    }
    
    @SafeVarargs
    public final FeatureFlags<T> disableAll(T... features) {
        for (T feature : features) {
            disable(feature);
        }
        return this;
    }
    
    public Set<T> getEnabled() {
        // Returns a separate copy, or an empty set when nothing is enabled, so changes to the
        // result do not reach the flags.
        return enabledFeatures.isEmpty() ? 
            Collections.emptySet() : 
            EnumSet.copyOf(enabledFeatures);
    }
    
    public Set<T> getDisabled() {
        // Computes the complement: with constants A, B and C and only B enabled, the result is A
        // and C.
        Set<T> disabled = EnumSet.allOf(enumClass);
        disabled.removeAll(enabledFeatures);
        return disabled;
    }
}
